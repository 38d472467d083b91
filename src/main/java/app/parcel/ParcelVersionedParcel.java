/*
 * Reads and writes numbered fields in an Android Parcel, framing each field as a size int, then an
 * id int, then the payload. setOutputField writes the header with a zero size and records where it
 * starts; closeField, called when the next field opens, patches in the real size. readField hops
 * from header to header inside the window mDataPosition to mDataEnd, using each size to reach the
 * next one. createSubParcel opens a nested view on the same Parcel that shares the method and
 * class caches.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;
import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel {
   public int mCurrentField;
   public final int mDataEnd;
   public final int mDataPosition;
   /**
    * Offset of the next header readField will read; it starts at mDataPosition.
    */
   public int mNextRead;
   /**
    * Maps a field id to the Parcel offset of its header, so closeField knows where to write the
    * size.
    */
   public final SparseIntArray mOffsets;
   public final Parcel mParcel;
   public int mPendingField;
   public final String mPrefix;

   public ParcelVersionedParcel(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
   }

   public ParcelVersionedParcel(Parcel parcel, int dataPosition, int dataEnd, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
      super(readCache, writeCache, parcelizerCache);
      this.mOffsets = new SparseIntArray();
      this.mPendingField = -1;
      this.mCurrentField = -1;
      this.mParcel = parcel;
      this.mDataPosition = dataPosition;
      this.mDataEnd = dataEnd;
      this.mNextRead = this.mDataPosition;
      this.mPrefix = prefix;
   }

   @Override
   public VersionedParcel createSubParcel() {
      Parcel parcel = this.mParcel;
      int position = parcel.dataPosition();
      int end = this.mNextRead;
      int start = this.mDataPosition;
      // Before any readField the sub-parcel runs to this parcel's end; after one it ends where the
      // located field ends.
      if(end == start) {
         end = this.mDataEnd;
      }

      StringBuilder prefix = new StringBuilder();
      prefix.append(this.mPrefix);
      prefix.append("  ");
      return new ParcelVersionedParcel(parcel, position, end, prefix.toString(), this.mReadCache, this.mWriteCache, this.mParcelizerCache);
   }

   @Override
   public void closeField() {
      int pendingField = this.mPendingField;
      if(pendingField >= 0) {
         // Patch the size placeholder written by setOutputField.
         int fieldStart = this.mOffsets.get(pendingField);
         int position = this.mParcel.dataPosition();
         this.mParcel.setDataPosition(fieldStart);
         // The size includes the eight header bytes: a header at 100 with a 12-byte payload leaves
         // the position at 120, so 20 is written, and readField's mNextRead += 20 then lands on
         // the next header.
         this.mParcel.writeInt(position - fieldStart);
         this.mParcel.setDataPosition(position);
      }
   }

   @Override
   public boolean readField(int fieldId) {
      // Walk the field headers (size, id) until the requested field is reached.
      while(this.mNextRead < this.mDataEnd) {
         if(this.mCurrentField == fieldId) {
            return true;
         }

         // Ids are compared as decimal strings, so a current 2 against a requested 10 gives "2" >
         // "10" and stops the search, while a current 10 against a requested 9 keeps going.
         if(String.valueOf(this.mCurrentField).compareTo(String.valueOf(fieldId)) > 0) {
            return false;
         }

         // Reading the header leaves the Parcel at the payload, so after a true return the caller
         // reads the field's data.
         this.mParcel.setDataPosition(this.mNextRead);
         int fieldSize = this.mParcel.readInt();
         this.mCurrentField = this.mParcel.readInt();
         this.mNextRead += fieldSize;
      }

      return this.mCurrentField == fieldId;
   }

   @Override
   public String readString() {
      return this.mParcel.readString();
   }

   @Override
   public void setOutputField(int fieldId) {
      // Closing the previous field first means fields never nest: each setOutputField seals the one
      // before it.
      this.closeField();
      this.mPendingField = fieldId;
      this.mOffsets.put(fieldId, this.mParcel.dataPosition());
      // This zero is a placeholder until closeField patches in the real size.
      this.mParcel.writeInt(0);
      this.mParcel.writeInt(fieldId);
   }
}
