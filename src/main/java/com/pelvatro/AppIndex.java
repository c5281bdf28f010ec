/*
 * An activity that does only the base class's setup when created, with no layout or behaviour of
 * its own.
 */
package com.pelvatro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppIndex extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
}
