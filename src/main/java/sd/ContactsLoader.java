/*
 * Loader that reads every phone-number row of the contacts provider on a background thread and
 * turns each row into a type 2 SizeItem. A contact with several numbers therefore gives several
 * items.
 */
package sd;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;

/**
 * Loads the phone's contacts, one SizeItem (type 2) per phone number, its data a ContactItem.
 */
public class ContactsLoader extends AsyncTaskLoader<ArrayList<SizeItem>> {
    public ContactsLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load every time loading starts; no earlier result is kept to hand back.
        forceLoad();
    }

    @Override
    public ArrayList<SizeItem> loadInBackground() {
        ArrayList<SizeItem> list = new ArrayList<>();
        try (Cursor c = getContext().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            // A null cursor gives an empty list. Column 0 is the display name and column 1 the
            // number, as in the projection above.
            while (c != null && c.moveToNext()) {
                SizeItem item = new SizeItem();
                item.setType(2);
                item.setName(c.getString(0));
                item.setPath(c.getString(1));
                item.setData(new ContactItem(c.getString(0), c.getString(1)));
                list.add(item);
            }
        }
        return list;
    }
}
