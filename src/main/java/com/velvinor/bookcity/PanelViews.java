/*
 * Holds references to the views of one item shown by a BookGridAdapter: a layout and frames, cover
 * and badge images, text labels, an action button, a progress bar and four edge icons. Only the
 * owner is set here, and every view field starts null.
 */
package com.velvinor.bookcity;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PanelViews {
	RelativeLayout layout;
	FrameLayout coverFrame;
	ImageView coverImage;
	Button actionButton;
	TextView titleText;
	TextView authorText;
	FrameLayout frameOne;
	FrameLayout frameTwo;
	FrameLayout frameThree;
	FrameLayout frameFour;
	ImageView badgeImage;
	ProgressBar progressBar;
	ImageView leftIcon;
	ImageView rightIcon;
	ImageView topIcon;
	ImageView bottomIcon;
final BookGridAdapter owner;

public PanelViews(BookGridAdapter owner) 
{
	this.owner=owner;
}
}
