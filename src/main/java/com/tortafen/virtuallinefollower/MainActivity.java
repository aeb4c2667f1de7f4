/*
 * Shows a list of six menu entries and starts the screen that matches the tapped entry. The labels
 * are kept in fields and passed, in array order, to a one-line list adapter. The click listener
 * compares the tapped row's text against those same fields to pick the activity to start. The last
 * entry instead opens a store page through an external view intent, aimed first at the store app
 * and then at any handler.
 */
package com.tortafen.virtuallinefollower;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    static Bitmap path;
    String firstItem= "Simple Robot";
    String secondItem = "Feedback";
    String thirdItem = "PID";
    String forthItem = "Draw Custom Robot Path";
    String fifthItem = "More Apps";
    String sixthItem = "More Paths";

    /**
     * Display order comes from this array, not from the field names: the sixth label shows fourth
     * and the fourth label shows fifth.
     */
    String processArray[] = {firstItem,secondItem,thirdItem,sixthItem,forthItem,fifthItem};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ArrayAdapter <String> processArrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,processArray);
        final ListView listView = findViewById(R.id.listView);
        listView.setAdapter(processArrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Entries are picked by their text, not by position, so reordering the array needs
                // no change here. The cast holds because each row of the built-in one-line layout
                // is a TextView.
                String value = ((TextView)view).getText().toString();
                if (value.equals(firstItem)){
                    Intent intent = new Intent(getApplicationContext(), simple.class);
                    startActivity(intent);
                }else if (value.equals(secondItem)){
                    Intent intent = new Intent(getApplicationContext(), feedback.class);
                    startActivity(intent);
                }else if (value.equals(thirdItem)){
                    Intent intent = new Intent(getApplicationContext(), pid.class);
                    startActivity(intent);
                }else if (value.equals(sixthItem)){
                    Intent intent = new Intent(getApplicationContext(), more_paths.class);
                    startActivity(intent);
                }else if (value.equals(forthItem)){
                    Intent intent = new Intent(getApplicationContext(), makePath.class);
                    startActivity(intent);
                }else if (value.equals(fifthItem)){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                        // Tying the intent to the store package makes startActivity throw
                        // ActivityNotFoundException when that app is absent, which sends control
                        // to the fallback below.
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // Play Store app missing: open the page in any viewer instead
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                        startActivity(intent);
                    }
                }
            }
        });

    }
}
