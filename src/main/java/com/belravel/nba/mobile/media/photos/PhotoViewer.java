/*
 * Shows one full-screen image whose URL arrives in the IMAGE_URL extra, loaded into the view by
 * Picasso.
 */
package com.belravel.nba.mobile.media.photos;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.belravel.nba2kleague.R;

public class PhotoViewer extends AppCompatActivity {
	public static final String IMAGE_URL = "image url photo viewer activity";
	ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer_activity);
		imageView = findViewById(com.belravel.nbamoji.R.id.image);
		// With no intent, no extras or no IMAGE_URL key, nothing is loaded and the view stays
		// empty.
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(IMAGE_URL)) {
			Picasso.get().load(getIntent().getStringExtra(IMAGE_URL)).into(imageView);
		}
	}
}
