package unnamed;

import org.junit.Test;

public class ScratchTest {
    @Test
    public void explore() throws Exception {
        Phone.start();
        System.out.println("T1 " + Phone.title() + " " + MainCanvas.leftSoftText + "|" + MainCanvas.rightSoftText + " w=" + MainCanvas.instance.getWidth() + " h=" + MainCanvas.instance.getHeight() + " ptr=" + MainCanvas.isPointerSupported());
        System.out.println("keynames " + MainCanvas.instance.getKeyName(-6) + " " + MainCanvas.instance.getKeyName(-7) + " fire=" + MainCanvas.instance.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        Phone.key(Phone.left);
        System.out.println("T2 " + Phone.title() + " " + MainCanvas.leftSoftText + "|" + MainCanvas.rightSoftText + " " + MainCanvas.screen);
        Phone.fire();
        Phone.idle(); Phone.idle();
        System.out.println("T3 " + Phone.title() + " " + MainCanvas.leftSoftText + "|" + MainCanvas.rightSoftText + " " + MainCanvas.screen + " served " + stubs.StaticMapServer.served);
        Phone.key(Phone.right);
        System.out.println("T4 " + Phone.title() + " " + MainCanvas.leftSoftText + "|" + MainCanvas.rightSoftText + " " + MainCanvas.screen);
        Phone.key(Phone.right);
        System.out.println("T5 " + Phone.title() + " " + MainCanvas.leftSoftText + "|" + MainCanvas.rightSoftText + " " + MainCanvas.screen);
        Phone.key(Phone.right);
        System.out.println("T6 " + Phone.title() + " " + MainCanvas.leftSoftText + "|" + MainCanvas.rightSoftText + " " + MainCanvas.screen);
        Phone.start();
        System.out.println("T7 " + Phone.title() + " " + MainCanvas.leftSoftText + "|" + MainCanvas.rightSoftText + " " + MainCanvas.screen);
    }
}
