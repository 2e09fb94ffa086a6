/*
 * Builds a text page under a grey toolbar: onCreate clears the toolbar title, puts the breadcrumb
 * from getBreadcrumbs and the body from getTextId into their views, and lets a tap on the
 * breadcrumb finish the activity. Subclasses reuse the page by overriding only those two hooks.
 */
package q_web.set24;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * A page of text under the toolbar; the breadcrumb closes it.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(Color.parseColor("#cbcbcb"));

        TextView bread = (TextView) findViewById(R.id.breadcrumbs);
        bread.setText(getBreadcrumbs());
        bread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.info_text)).setText(getTextId());
    }

    /**
     * The text is shown as is, including its leading space and arrow, so overrides should keep
     * that form.
     */
    protected String getBreadcrumbs() {
        return " < О нас";
    }

    /**
     * Must be a string resource id, since it goes to TextView.setText(int).
     */
    protected int getTextId() {
        return R.string.about_text;
    }
}
