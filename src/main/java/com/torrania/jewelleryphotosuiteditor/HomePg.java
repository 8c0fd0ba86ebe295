/*
 * Shows the home layout and starts SelectImageActivity when its Start button is tapped, with the
 * activity itself as the click listener.
 */
package com.torrania.jewelleryphotosuiteditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The home screen: its one button, "Start", opens the photo picker.
 */
public class HomePg extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btnStart).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, because onCreate sets this listener on btnStart alone.
        startActivity(new Intent(this, SelectImageActivity.class));
    }
}
