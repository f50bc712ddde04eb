package com.network.auto.autonetwork;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

// Shows the Wi-Fi screen and the Sound screen, both declared in activity_main.
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Call super first; the fragments in the layout attach during setContentView.
        setContentView(R.layout.activity_main);
    }
}
