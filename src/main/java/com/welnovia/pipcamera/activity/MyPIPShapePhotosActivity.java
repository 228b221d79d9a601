package com.welnovia.pipcamera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MyPIPShapePhotosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
