/*
 * Debug screen that looks up a phone-app category for a package name. The first button classifies
 * the text typed in the field with lookup type 2. The second takes the app of the static
 * selectedSlot and classifies it with type 1. Both clear the two text views and end in classify,
 * which prints the category name, the raw lookup result and the mapped category id, or a message
 * when nothing is found.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.model.Category;
import com.galvivo.model.CategoryLookup;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;

public class AppClassificationActivity extends AppCompatActivity {
    private TextView outputView;
    private TextView infoView;
    /**
     * Only read here; null makes classifyApp stop with a prompt.
     */
    public static Episode selectedSlot = null;
    Episode editedSlot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_app_classification);

        Button guessCategoryButton = findViewById(R.id.button);
        Button classifyButton = findViewById(R.id.button2);
        final EditText appPackageEditText = findViewById(R.id.editText);
        outputView = findViewById(R.id.textView1);
        infoView = findViewById(R.id.textView2);
        guessCategoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                classifyPackage(AppClassificationActivity.this, appPackageEditText.getText().toString());
            }
        });
        classifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                classifyApp(AppClassificationActivity.this);
            }
        });
    }

    static void classifyPackage(AppClassificationActivity classificationActivity, String command) {
        classificationActivity.outputView.setText("");
        classificationActivity.infoView.setText("");
        int typeTwo = CategoryLookup.TYPE_TWO;
        // The typed text goes to the lookup as is; an empty field yields the prompt from classify.
        classificationActivity.classify(command, 2);
    }

    static void classifyApp(AppClassificationActivity classificationActivity) {
        classificationActivity.outputView.setText("");
        classificationActivity.infoView.setText("");
        if (selectedSlot == null) {
            classificationActivity.outputView.setText("Select a timeslot first");
            return;
        }
        classificationActivity.editedSlot = selectedSlot.clone();
        // Only slots flagged phoneType are classified; other slots get a prompt to pick a phone
        // app slot.
        if (classificationActivity.editedSlot.phoneType) {
            // The label of the slot's activity is used as the package name.
            String packageName = ActivityCache.getLabel(classificationActivity.editedSlot.activityId);
            int typeOne = CategoryLookup.TYPE_ONE;
            classificationActivity.classify(packageName, 1);
            // These lines are added after classify, so they show even when classify reports no
            // category.
            classificationActivity.infoView.append("name: " + ActivityCache.getKey(classificationActivity.editedSlot.activityId) + "\n");
            classificationActivity.infoView.append("pkg: " + ActivityCache.getLabel(classificationActivity.editedSlot.activityId) + "\n");
            return;
        }
        classificationActivity.outputView.setText("Select a Phone App timeslot");
    }

    private void classify(String name, int type) {
        outputView.setText("");
        // Null or empty names return early with a prompt, before any lookup.
        if (name == null || name.isEmpty()) {
            outputView.setText("Please type package name above to guess");
            return;
        }
        int classResult = CategoryLookup.findPhoneCategory(name, type);
        // A result of -1 from findPhoneCategory means no match. Any other value is printed raw and
        // also mapped to a stored category id.
        if (classResult != -1) {
            outputView.append("Best guess is :" + Category.getDefaultCategoryName(classResult) + "\n");
            outputView.append("file :" + classResult + "\n");
            outputView.append("getDefaultCategory :" + DataStore.findCategoryIdByType(classResult) + "\n");
        } else {
            outputView.setText("No category found");
        }
    }
}
