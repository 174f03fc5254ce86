/*
 * Debug screen for the contacts feature that inflates its layout and shows a permission dialog
 * fragment on creation. The last contact name and phone number are static, so they are shared
 * across instances. They are written into the saved-instance bundle and read back on restore,
 * which keeps them across activity recreation.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.os.Debug;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.galvivo.phonetime.R;
import com.galvivo.ui.PermissionGifDialogFragment;

public class ContactsActivity extends AppCompatActivity {
    private static String TAG = ContactsActivity.class.getName();

    /**
     * Static, so a restore overwrites the value for every instance, including with null when
     * nothing was saved under the key.
     */
    public static String lastContactName = null;
    public static String lastContactPhoneNumber = null;
    public static long callTimestamp;
    /**
     * Bundle keys used by both onSaveInstanceState and onRestoreInstanceState; changing one
     * without the other loses the restored values.
     */
    private String contactNameKey = "lastContactNameCall";
    private String contactPhoneKey = "lastContactPhoneNumberCall";

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    protected void onDestroy() {
        Debug.stopMethodTracing();
        super.onDestroy();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        lastContactName = savedInstanceState.getString(contactNameKey);
        lastContactPhoneNumber = savedInstanceState.getString(contactPhoneKey);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(contactNameKey, lastContactName);
        savedInstanceState.putString(contactPhoneKey, lastContactPhoneNumber);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_debug);

        FragmentManager fm = getSupportFragmentManager();
        PermissionGifDialogFragment permissionGifDialogFragment = new PermissionGifDialogFragment();
        // The tag identifies the dialog in the fragment manager.
        permissionGifDialogFragment.show(fm, "dialog_fragment_permission");
    }
}
