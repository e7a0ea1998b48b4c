package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * FAQ screen; it shows its title, from the manifest's label.
 */
public class FaqActivity extends AppCompatActivity {
}
