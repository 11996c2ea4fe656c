/*
 * Shows the drawables from DrawableStoreSingleton in a list without dividers, using
 * DrawablesListAdapter. A click listener is attached, but its body is empty, so tapping a row has
 * no effect.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.DrawableStoreSingleton;

public class DrawablesViewController extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the screen
        setContentView(R.layout.list_view);
        bindDrawablesListAdapter((ListView) findViewById(R.id.list));
    }

    private void bindDrawablesListAdapter(ListView list) {
        // A null divider removes the separator lines between rows.
        list.setDivider(null);
        list.setAdapter(new DrawablesListAdapter(this, DrawableStoreSingleton.drawables()));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
            }
        });
    }

}
