/*
 * Stores string and byte values under string keys in a MIDP record store that the constructor
 * opens or creates. Writes encode the key with KeyEncoder and look for an existing record with a
 * ByteRecordFilter on those key bytes, then overwrite the first match or add a new record. Reads
 * run the same lookup and strip the key prefix from the first match. After delete the store
 * reference is null, so later reads and writes end in StorageException. Successful operations add
 * elapsed milliseconds and a count to fields inherited from RecordStorage.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RmsStorage extends RecordStorage {
    /**
     * Kept so that delete can drop this store from getInstances() and delete it by name after
     * closing it.
     */
    private String storeName;
    private javax.microedition.rms.RecordStore recordStore;
    
    public RmsStorage(String path) {
        storeName = path;
        try {
            // Created if it does not exist yet
            recordStore = javax.microedition.rms.RecordStore.openRecordStore(path,true);
        }
        catch (javax.microedition.rms.RecordStoreException e) {
            // Any RMS failure while opening is wrapped with a "Storage:" prefix, so no instance is
            // built without an open store.
            throw new StorageException("Storage:"+e.getMessage());
        }
    }
       
    /**
     * Reports the size in whole kilobytes, rounded down by integer division; for example, 2047
     * bytes gives "1". A deleted store reports "0".
     */
    public final String getSizeKb() {
        String size = "0";
        try {
            if (recordStore != null)
                size = String.valueOf(recordStore.getSize()/1024);
        }
        catch (RecordStoreNotOpenException e)
        {
        }
        return size;   
    }
    
       
    /**
     * Closes the store before deleting it, because RMS will not delete a record store that is
     * still open. Any failure, including a store that no longer exists, is swallowed.
     */
    public final void delete() {
      try{  
        if (recordStore!=null) {
            try {
                recordStore.closeRecordStore();
            }
            catch (javax.microedition.rms.RecordStoreException e) {
                e.printStackTrace();
            }
            // Free reference
            recordStore=null;
            // The entry is removed from the shared registry only when this object still held the
            // store.
            getInstances().remove(storeName);
        }
        javax.microedition.rms.RecordStore.deleteRecordStore(storeName);
      }catch (Exception e)
      {
          
      }
    }
    
    public final void writeString(String key,String value) {
        long startTime = System.currentTimeMillis();
        
        if (recordStore == null) {
            throw new StorageException("Storage:Storage now is closed");
        }
        if (key == null || value == null) {
            throw new StorageException("Storage:key="+key+" value="+value);
        }
        
        try{
            // Values are stored as UTF-8 to match the decoding in readStringRecord.
            byte[] bytes = value.getBytes("UTF-8");
            KeyEncoder ke = new KeyEncoder(key);
            byte[] keyBytes = ke.encode().getBytes();
            RecordEnumeration records = recordStore.enumerateRecords(new ByteRecordFilter(keyBytes),null,false);
        
            // A record holds the encoded key followed by the value bytes
            byte[] remBytes = new byte[bytes.length + keyBytes.length];
            System.arraycopy(keyBytes,0,remBytes,0,keyBytes.length);
            System.arraycopy(bytes,0,remBytes,keyBytes.length,bytes.length);
        
            // If several records pass the filter, only the first one the enumeration returns is
            // overwritten. If none pass, a new record is appended.
            if (records != null && records.numRecords() > 0) {
                int recordId = records.nextRecordId();
                recordStore.setRecord(recordId,remBytes,0,remBytes.length);
            }
            else recordStore.addRecord(remBytes,0,remBytes.length);
            records.destroy();
        
        }catch (Exception e) {
            // Every failure, including a full store, is rethrown with only its message, whereas
            // writeBytes maps RecordStoreFullException to "Storage:full".
            throw new StorageException(e.getMessage());
        }
        openCount+=(System.currentTimeMillis()-startTime);
        writeCount++;
    }

    /**
     * Follows the same lookup, then overwrite-or-add flow as writeString, but stores the value
     * bytes exactly as given.
     */
    public final void writeBytes(String key,byte[] value) {
        long startTime = System.currentTimeMillis();
        
        if (recordStore == null) {
            throw new StorageException("Storage:Storage now is closed");
        }
        if (key == null || value == null) {
            throw new StorageException("Storage:key="+key+" value="+value);
        }
        
        try{
            KeyEncoder ke = new KeyEncoder(key);
            byte[] keyBytes = ke.encode().getBytes();
            RecordEnumeration records = recordStore.enumerateRecords(new ByteRecordFilter(keyBytes),null,false);
        
            byte[] remBytes = new byte[value.length + keyBytes.length];
            System.arraycopy(keyBytes,0,remBytes,0,keyBytes.length);
            System.arraycopy(value,0,remBytes,keyBytes.length,value.length);
        
        
            if (records != null && records.numRecords() > 0) {
                int recordId = records.nextRecordId();
                recordStore.setRecord(recordId,remBytes,0,remBytes.length);
            }
            else recordStore.addRecord(remBytes,0,remBytes.length);
            records.destroy();
        
        }
        catch (RecordStoreFullException e) {
            // On a full store the write fails; the records already stored are kept.
            throw new StorageException("Storage:full");
        }
        catch (Exception e)
        {
            throw new StorageException(e.getMessage());
        }
        openCount+=(System.currentTimeMillis()-startTime);
        writeCount++;
    }
    
    /**
     * Returns null when no record matches the key.
     */
    public final String readString(String key) {
        return readStringRecord(key);
    }
    
    public final byte[] readBytes(String key) {
        return readBytesRecord(key);
    }
       
    private String readStringRecord(String key) {
        long startTime = System.currentTimeMillis();
        byte[] value = null;
        String retKey;
        try{
            KeyEncoder ke = new KeyEncoder(key);
            byte[] remBytes = ke.encode().getBytes();
        
            RecordEnumeration records = recordStore.enumerateRecords(new ByteRecordFilter(remBytes),null,false);
        
            if (records.numRecords()>0) {
                byte[] bytes = records.nextRecord();
                // The value length is the record length minus the encoded-key length; for a
                // 10-byte record under a 4-byte key, 6 bytes are copied starting at offset 4.
                value = new byte[bytes.length-remBytes.length];
                System.arraycopy(bytes,remBytes.length,value,0,bytes.length-remBytes.length);
            }
            records.destroy();
            // Returns before the timing update, so a lookup that finds nothing adds nothing to the
            // counters.
            if (value==null) return null;
            // Decodes as UTF-8, which is the encoding writeString used.
            retKey = new String(value,"UTF-8");
        }catch (Exception e)
        {
            throw new StorageException(e.getMessage());
        }
        
        readCount+=(System.currentTimeMillis()-startTime);
        deleteCount++;

        return retKey;
    }
    
    /**
     * Runs the same lookup as readStringRecord but returns the raw bytes after the key prefix
     * without decoding them.
     */
    private byte[] readBytesRecord(String key) {
        long startTime = System.currentTimeMillis();
        byte[] value = null;
        KeyEncoder ke = new KeyEncoder(key);
        byte[] remBytes = ke.encode().getBytes();
        try {
            RecordEnumeration records = recordStore.enumerateRecords(new ByteRecordFilter(remBytes),null,false);
            if (records.numRecords()>0) {
                byte[] bytes = records.nextRecord();
                value = new byte[bytes.length-remBytes.length];
                System.arraycopy(bytes,remBytes.length,value,0,bytes.length-remBytes.length);
            }
            records.destroy();
        }catch (Exception e)
        {
            // A null store after delete surfaces here too, because the enumeration call sits
            // inside this try block.
            throw new StorageException(e.getMessage());
        }
        readCount+=(System.currentTimeMillis()-startTime);
        deleteCount++;
        // Unlike readStringRecord, a missing key here is still counted.
        if (value==null) return null;

        return value;
    }


}
