package com.telrivan.benyalai.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.fragment.PreviewFragment;

import java.util.ArrayList;

/**
 * Shows the preview pages DetailAdapter hands over in the "covers" extra (the paths of the
 * decrypted page images) through PreviewFragment, whose close controls finish this screen.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_preview);
        // Like the other screens that show book pages, the window is marked secure to block
        // screenshots.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // DetailAdapter puts an ArrayList<String>, which an Intent carries as a Serializable.
        ArrayList<String> covers = (ArrayList<String>) getIntent().getSerializableExtra("covers");

        // On a re-creation the fragment manager restores the fragment with its own arguments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PreviewFragment.newInstance(covers))
                    .commit();
        }
    }
}
