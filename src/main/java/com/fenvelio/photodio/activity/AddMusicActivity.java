package com.fenvelio.photodio.activity;

/**
 * The add-music screen.
 */
public class AddMusicActivity extends BaseActivity {
}
