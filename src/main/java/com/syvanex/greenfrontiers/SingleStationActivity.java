/*
 * Shows one charging station passed in the "selectedStation" intent extra and lets the user report
 * their own status, rate the station and comment on it. Every request goes to a base URL read from
 * default shared preferences under "wsURL". Each request runs in its own AsyncTask subclass: the
 * work happens in doInBackground, and the views and shared fields (stationStatus, rateCount,
 * userRate, clickedButton, lastAddedComment) are updated on the main thread in onPostExecute.
 * Startup sends the status request first and then the rate request, and the rate response starts
 * the comments request. A Queue report is posted only after a GPS fix places the device within 50
 * m of the station.
 */
package com.syvanex.greenfrontiers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.Comment;
import com.syvanex.greenfrontiers.model.LowChargePoint;
import com.syvanex.greenfrontiers.model.Rate;
import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.model.StationStatus;
import com.syvanex.greenfrontiers.model.StatusRecord;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.model.UserRate;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.syvanex.greenfrontiers.util.FileUtil;
import com.syvanex.greenfrontiers.util.GiftActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The fields below hold views bound in onCreate and state filled in by server responses. Listeners
 * and task callbacks read and write this state, all on the main thread.
 */
public class SingleStationActivity extends AppCompatActivity {

	/**
	 * Comes from the intent extra, and every request URL is built from its id or its status link.
	 * onCreate dereferences it at once, so the extra has to be present.
	 */
	private Station selectedStation;
	ImageButton imageButtonFB;
	LinearLayout commentDisplayLayout;
	LocationManager mLocationManager;
	ImageButton imageButtonDirection;
	ImageButton imageButtonRefresh;
	private TextView textViewStationName;
	private TextView textViewAddress;
	private TextView textViewFixedNo;
	private TextView textViewMobileNo;
	private TextView textViewChargerKW;
	private TextView dateStatus;
	private TextView lastSeenOnline;
	private TextView lastSeenCharge;
	private TextView lblRateTotal;
	private TextView lblRateMy;
	private RatingBar ratingBarTotal;
	private RatingBar ratingBarMy;
	Typeface custom_font;
	private TextView textViewGoingNo;
	private TextView textViewUnitPrice;
	private TextView textViewPriceComment;
	private TextView textViewRatePercentage;
	/**
	 * Holds the last status response that parsed. It is null until the first one arrives, and
	 * showSRData must not run before that.
	 */
	private StationStatus stationStatus;
	/**
	 * Starts as the rating count from the server, and RateAddTask raises it by one locally when
	 * this user rates for the first time.
	 */
	private int rateCount;
	/**
	 * Holds this user's own rating, where 0 means none. RateAddTask reads it to decide whether the
	 * rating count grows.
	 */
	private int userRate;
	private ToggleButton buttonComplete;
	private ToggleButton buttonGoing;
	private ToggleButton buttonQueue;
	private ToggleButton buttonCharging;
	private TextView labelAddStatus;
	private TextView labelComments;
	private ImageView imageViewStationStatus;
	private ProgressBar progressBarSingleStation;
	private Button buttonRemoteStart;
	/**
	 * Set just before a comment is posted, so that CommentAddTask can display its text once the
	 * server answers "Success".
	 */
	Comment lastAddedComment;
	private Button buttonComment;
	// 0-going, 1-queue, 2-charging, 3-completed
	private int clickedButton;
	/**
	 * Base URL for every request. If the preference is absent, the literal default "Not Found"
	 * becomes the URL prefix.
	 */
	String wsUrl ;
	private NavigationView navigationView;
	private DrawerLayout drawerLayout;
	/**
	 * Request code for the file browser, matched in onActivityResult.
	 */
	private static final int REQUEST_JSON_FILE = 0;
	/**
	 * Request code passed with the CALL_PHONE permission request.
	 */
	static final Integer CALL = 0x2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the layout and toolbar first, since every findViewById and the drawer toggle below
		// depend on them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_station);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Green Frontiers");
		setSupportActionBar(toolbar);
		// Resets the rating and comment state so that nothing from an earlier instance is carried
		// over.
		rateCount = 0;
		userRate = 0;
		lastAddedComment = null;
		wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");
		// Must be bound before getSRList runs, because AsyncTask.execute calls onPreExecute right
		// away on this thread and that method shows the progress bar.
		progressBarSingleStation = (ProgressBar) findViewById(R.id.progressBarSingleStation);
		progressBarSingleStation.setVisibility(View.INVISIBLE);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		selectedStation = (Station) getIntent().getSerializableExtra("selectedStation");
		// The other views are looked up after this call. That works because onPostExecute runs on
		// the main thread only after onCreate has returned.
		getSRList(wsUrl + selectedStation.getsRForSingleStationLink());
		// get the user
		String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
		// A user who is not registered is sent as id 0. For station 12 and user 7, the rate URL is
		// the base followed by "/stations/rate/12/7".
		int userId = 0;
		if (!jsnUsr.equals("NF")) {
			Gson gson = new Gson();
			User user = gson.fromJson(jsnUsr, User.class);
			userId = user.getId();
		}
		// When the device is offline at start, neither ratings nor comments load, because the
		// comments request is started only from the rate response.
		if (NetworkUtil.isOnline(this)) {
			try {
				getRateForStation(wsUrl + "/stations/rate/" + selectedStation.getId() + "/" + userId);
			} catch (Exception ex) {
				Toast.makeText(this, "Network Error", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
		}
		custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");
		labelAddStatus = (TextView) findViewById(R.id.labelAddStatus);
		lblRateTotal = (TextView) findViewById(R.id.lblRateTotal);
		labelComments = (TextView) findViewById(R.id.labelComments);
		lblRateMy = (TextView) findViewById(R.id.lblRateMy);
		textViewStationName = (TextView) findViewById(R.id.textViewStationName);
		textViewAddress = (TextView) findViewById(R.id.textViewAddress);
		textViewFixedNo = (TextView) findViewById(R.id.textViewFixedNo);
		textViewMobileNo = (TextView) findViewById(R.id.textViewMobileNo);
		textViewChargerKW = (TextView) findViewById(R.id.textViewChargerKW);
		textViewGoingNo = (TextView) findViewById(R.id.textViewGoingNo);
		textViewUnitPrice = (TextView) findViewById(R.id.textViewUnitPrice);
		textViewPriceComment = (TextView) findViewById(R.id.textViewPriceComment);
		textViewRatePercentage = (TextView) findViewById(R.id.textViewRatePercentage);
		imageViewStationStatus = (ImageView) findViewById(R.id.imageViewStationStatus);
		buttonComment = (Button) findViewById(R.id.buttonComment);
		commentDisplayLayout = (LinearLayout) findViewById(R.id.commentDisplayLayout);
		dateStatus = (TextView) findViewById(R.id.dateStatus);
		lastSeenOnline = (TextView) findViewById(R.id.lastSeenOnline);
		lastSeenCharge = (TextView) findViewById(R.id.lastSeenCharge);
		// The comment dialog opens only when a "jsonUser" entry exists in preferences. Otherwise a
		// toast asks the user to register.
		buttonComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this);
				if (!sharedPreferences.contains("jsonUser")) {
					Toast.makeText(SingleStationActivity.this, "Need to register first", Toast.LENGTH_LONG).show();
				} else {
					displayCommentAddDialog();
				}
			}
		});
		ratingBarTotal = (RatingBar) findViewById(R.id.ratingBarTotal);
		ratingBarMy = (RatingBar) findViewById(R.id.ratingBarMy);
		imageButtonFB = (ImageButton) findViewById(R.id.imageButtonFB);
        imageButtonFB.setVisibility(View.INVISIBLE);
		imageButtonDirection = (ImageButton) findViewById(R.id.imageButtonDirection);
		imageButtonRefresh = (ImageButton) findViewById(R.id.imageButtonRefresh);
		textViewStationName.setTypeface(custom_font);
		textViewAddress.setTypeface(custom_font);
		textViewFixedNo.setTypeface(custom_font);
		textViewMobileNo.setTypeface(custom_font);
		textViewChargerKW.setTypeface(custom_font);
		textViewGoingNo.setTypeface(custom_font);
		labelAddStatus.setTypeface(custom_font);
		textViewUnitPrice.setTypeface(custom_font);
		textViewPriceComment.setTypeface(custom_font);
		lblRateTotal.setTypeface(custom_font);
		lblRateMy.setTypeface(custom_font);
		textViewRatePercentage.setTypeface(custom_font);
		buttonComment.setTypeface(custom_font);
		labelComments.setTypeface(custom_font);
		dateStatus.setTypeface(custom_font);
		lastSeenOnline.setTypeface(custom_font);
		lastSeenCharge.setTypeface(custom_font);
		textViewStationName.setText(selectedStation.getName());
		textViewChargerKW.setText(selectedStation.getChargerKW());
		textViewAddress.setText(selectedStation.getContact().getAddress());
		// A fixed number is shown only when it has at least two characters. Null, empty or
		// single-character values hide the view, though it still holds its layout space.
		if (selectedStation.getContact().getFixedNo() != null) {
			if (selectedStation.getContact().getFixedNo().length() > 1) {
				textViewFixedNo.setText(selectedStation.getContact().getFixedNo());
			} else {
				textViewFixedNo.setVisibility(View.INVISIBLE);
			}
		} else {
			textViewFixedNo.setVisibility(View.INVISIBLE);
		}
		// Same rule as for the fixed number, applied to the first mobile number.
		if (selectedStation.getContact().getMobileNo1() != null) {
			if (selectedStation.getContact().getMobileNo1().length() > 1) {
				textViewMobileNo.setText(selectedStation.getContact().getMobileNo1());
			} else {
				textViewMobileNo.setVisibility(View.INVISIBLE);
			}
		} else {
			textViewMobileNo.setVisibility(View.INVISIBLE);
		}
		// A tap on a number calls it once CALL_PHONE is granted; the first tap may only ask for it.
		View.OnClickListener callListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The permission request is asynchronous, so the check on the next line reads the
				// permission state as it was before the user answers.
				askForCallPermission(android.Manifest.permission.CALL_PHONE, CALL);
				if (checkCallPermission()) {
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// A new PhoneCallListener is registered on every successful tap. It relaunches
					// the app once the call it sees go off-hook returns to idle.
					telephonyManager.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
					// Dials whatever text the tapped view shows, so the same listener works for
					// both number views.
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((TextView) v).getText())));
				}
			}
		};
		textViewFixedNo.setOnClickListener(callListener);
		textViewMobileNo.setOnClickListener(callListener);
		// A unit price of 0 leaves the label unset. For a price that prints as 25, the label reads
		// "Rs 25.00 Per Unit".
		if (selectedStation.getUnitPrice() != 0) {
			textViewUnitPrice.setText("Rs " + selectedStation.getUnitPrice() + ".00 Per Unit");
		}
		if (selectedStation.getPriceComment() != null) {
			textViewPriceComment.setText(selectedStation.getPriceComment());
		}
		buttonCharging = (ToggleButton) findViewById(R.id.buttonCharging);
		buttonQueue = (ToggleButton) findViewById(R.id.buttonQueue);
		buttonGoing = (ToggleButton) findViewById(R.id.buttonGoing);
		LinearLayout statusPanel = (LinearLayout) findViewById(R.id.statusPanel);
		// Stations with a network whose id is not 1 lose the status panel, the status image and
		// the directions button, and their price, kW and phone views are hidden. A station with no
		// network keeps all of them.
		if (selectedStation.getNetwork() != null) {
			if (selectedStation.getNetwork().getId()!=1){
				((ViewGroup) statusPanel.getParent()).removeView(statusPanel);
				((ViewGroup) imageViewStationStatus.getParent()).removeView(imageViewStationStatus);
				((ViewGroup) imageButtonDirection.getParent()).removeView(imageButtonDirection);
 			textViewUnitPrice.setVisibility(View.INVISIBLE);
			textViewChargerKW.setVisibility(View.INVISIBLE);
			textViewFixedNo.setVisibility(View.INVISIBLE);
			textViewMobileNo.setVisibility(View.INVISIBLE);
			}
		}
		// Clearing the on and off texts keeps both toggles blank whatever their checked state.
		buttonQueue.setTextOff(null);
		buttonQueue.setTextOn(null);
		buttonQueue.setText(null);
		buttonGoing.setTextOff(null);
		buttonGoing.setTextOn(null);
		buttonGoing.setText(null);
		// restore the last status sent for this station
		String lastStatusLoc = PreferenceManager.getDefaultSharedPreferences(this).getString("lastStatusLocation", "Not Found");
		// The saved toggle state applies only when the last successful status post was for a
		// station with this name. Only Going (0) and Queue (1) are restored, so a saved 3 leaves
		// both toggles unchecked. These setChecked calls come before the listeners are attached,
		// so restoring posts nothing.
		if (lastStatusLoc.equals(selectedStation.getName())) {
			int lastClickedBtn = PreferenceManager.getDefaultSharedPreferences(this).getInt("clickedStatusButton", -1);
			if (lastClickedBtn == 0) {
				buttonGoing.setChecked(true);
			} else if (lastClickedBtn == 1) {
				buttonQueue.setChecked(true);
			}
		}
		// Every change of the Going toggle by a registered user posts a status record built from
		// the user JSON stored in preferences.
		buttonGoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String jsnUsr = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this).getString("jsonUser", "NF");
				if (jsnUsr.equals("NF")) {
					// For a user who is not registered, the toggle is reverted and the phone
					// verification screen is opened.
					buttonGoing.setChecked(false);
					Toast.makeText(getApplicationContext(), "please register", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SingleStationActivity.this, VerifyPhoneNumberActivity.class);
					startActivity(intent);
				} else {
					// Going and Queue are kept mutually exclusive. If Queue was checked,
					// checking Going unchecks it, which fires its own listener and posts a
					// COMPLETED record. Going unchecked by Queue leaves Queue as it is.
					if (isChecked) {
						buttonQueue.setChecked(false);
					}
					// Re-enables clicks on Queue in case something made it unclickable.
					buttonQueue.setClickable(true);
					Gson gson = new Gson();
					User user = gson.fromJson(jsnUsr, User.class);
					StatusRecord statusRecord = new StatusRecord();
					statusRecord.setUser(user);
					if(isChecked){
						clickedButton = 0;
						statusRecord.setStatus(StatusRecord.LocationStatus.GOING);
					}else{
						//clicked reset to go again
						clickedButton = 3;
						statusRecord.setStatus(StatusRecord.LocationStatus.COMPLETED);
					}
					addStatus(wsUrl + selectedStation.getsRForSingleStationLink(), statusRecord);
					// The share button appears only once the user has changed a status toggle.
					imageButtonFB.setVisibility(View.VISIBLE);
				}

			}
		});
		// Checking Queue posts nothing directly: it starts a GPS request, and mLocationListener
		// posts ON_QUEUE once a fix shows the device is close enough. Unchecking Queue posts
		// COMPLETED right away.
		buttonQueue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String jsnUsr = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this).getString("jsonUser", "NF");
				if (jsnUsr.equals("NF")) {
					buttonQueue.setChecked(false);
					Toast.makeText(getApplicationContext(), "please register", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SingleStationActivity.this, VerifyPhoneNumberActivity.class);
					startActivity(intent);
				}else{
					// Mirror of the Going listener: if Going was checked, checking Queue unchecks
					// it, which fires its listener with isChecked false and posts a COMPLETED record.
					if (isChecked) {
						buttonGoing.setChecked(false);
					}
					buttonGoing.setClickable(true);
					imageButtonFB.setVisibility(View.VISIBLE);
					if(isChecked){
						clickedButton = 1;
						// Location is refused only when both the fine and the coarse permission
						// are missing, and in that case the toggle stays checked.
						if (ActivityCompat.checkSelfPermission(SingleStationActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SingleStationActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(SingleStationActivity.this, "Not have GPS permissions", Toast.LENGTH_SHORT).show();
						} else {
							boolean gpsStatus = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
							if (gpsStatus) {
								//find the Distance away
								progressBarSingleStation.setVisibility(View.VISIBLE);
								try {
									// A minimum time of 0 and a distance of 0 ask for fixes as
									// fast as the provider delivers them. The listener removes
									// itself after the first fix.
									mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
								} catch (Exception ex) {
									Toast.makeText(SingleStationActivity.this, "GPS Failure", Toast.LENGTH_SHORT).show();
								}
							} else {
								// Unchecking here re-enters this listener with isChecked false,
								// which posts a COMPLETED record before the settings prompt is
								// shown.
								buttonQueue.setChecked(false);
								showGPSDisabledAlertToUser();
							}
						}
					}else{
						clickedButton = 3;
						Gson gson = new Gson();
						User user = gson.fromJson(jsnUsr, User.class);
						StatusRecord statusRecord = new StatusRecord();
						statusRecord.setUser(user);
						statusRecord.setStatus(StatusRecord.LocationStatus.COMPLETED);
						addStatus(wsUrl + selectedStation.getsRForSingleStationLink(), statusRecord);

					}

				}

			}
		});
		// Opens the share screen with a phrase picked from clickedButton. Values 0, 1 and 2 map to
		// phrases, and 3 or any other value sends an empty status. Users who are not registered
		// are sent to phone verification instead.
		imageButtonFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jsnUsr = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this).getString("jsonUser", "NF");
				if (jsnUsr.equals("NF")) {
					Toast.makeText(getApplicationContext(), "please register", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SingleStationActivity.this, VerifyPhoneNumberActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SingleStationActivity.this, FBShareGFActivity.class);
					if (clickedButton == 0) {
						intent.putExtra("status", "on my way");
					} else if (clickedButton == 1) {
						intent.putExtra("status", "in the queue");
					} else if (clickedButton == 2) {
						intent.putExtra("status", "charging my EV");
					} else {
						intent.putExtra("status", "");
					}
					intent.putExtra("location", selectedStation.getName());
					startActivity(intent);
				}

			}
		});
		// Asks the maps app for driving directions to the station's coordinates. If that activity
		// cannot be started, startActivity throws and the in-app SingleMapsActivity is opened
		// instead.
		imageButtonDirection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String url = "http://maps.google.com/maps?f=d&daddr="
							+ selectedStation.getLatitude() + ","
							+ selectedStation.getLongitude()
							+ "&dirflg=d&layer=t";
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent(SingleStationActivity.this, SingleMapsActivity.class);
					intent.putExtra("selectedStation", selectedStation);
					startActivity(intent);
				}

			}
		});
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		// Toggles the item's checked mark and closes the drawer before acting on it. The map and
		// list entries finish this activity after starting theirs, while the other entries leave
		// it on the back stack.
		navigationView.setNavigationItemSelectedListener(
				new NavigationView.OnNavigationItemSelectedListener() {
					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {
						if (menuItem.isChecked()) menuItem.setChecked(false);
						else menuItem.setChecked(true);
						drawerLayout.closeDrawers();
						switch (menuItem.getItemId()) {
							case R.id.ucmap:
								Intent msIntent = new Intent(SingleStationActivity.this, LowMapsActivity.class);
								startActivity(msIntent);
								finish();
								break;
							case R.id.low:
								Intent lowIntent = new Intent(SingleStationActivity.this, LowChargersListActivity.class);
								startActivity(lowIntent);
								finish();
								break;
							case R.id.curmap:
								Intent usrIntent = new Intent(SingleStationActivity.this, MapsActivity.class);
								startActivity(usrIntent);
								finish();
								break;
							case R.id.list:
								Intent rcIntent = new Intent(SingleStationActivity.this, StationListActivity.class);
								startActivity(rcIntent);
								finish();
								break;
							case R.id.news:
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.chargenet.example/announcement/"));
								startActivity(browserIntent);
								break;
							case R.id.gift:
								// Users whose email is not verified are sent to card-number entry
								// instead of the gift screen.
								boolean isVerified = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this).getBoolean("emailVerified", false);
								if (!isVerified) {
									Intent giftIntent = new Intent(SingleStationActivity.this, CardNoEntActivity.class);
									startActivity(giftIntent);
								} else {
									Intent giftIntent = new Intent(SingleStationActivity.this, GiftActivity.class);
									startActivity(giftIntent);
								}
								break;
							case R.id.exportlow:
								FileUtil.showDialog(SingleStationActivity.this);
								break;
							case R.id.addlow:
								try {
									Intent intent = new Intent(SingleStationActivity.this, FileBrowser.class);
									// The chosen file comes back through onActivityResult with
									// REQUEST_JSON_FILE.
									startActivityForResult(intent, REQUEST_JSON_FILE);
								} catch (Exception e) {
									Toast.makeText(getApplicationContext(), "File Browse Error", Toast.LENGTH_SHORT).show();
								}
								break;
							case R.id.about:
								Intent aboutIntent = new Intent(SingleStationActivity.this, AboutUsActivity.class);
								startActivity(aboutIntent);
								break;
							default:
								Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
								break;
						}

						return true;
					}
				});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		// The overridden callbacks only call super, so the toggle behaves as the default
		// ActionBarDrawerToggle does.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		// Syncs the hamburger icon with the drawer's current open or closed state. The toggle is
		// registered as the drawer listener just before this.
		actionBarDrawerToggle.syncState();
		// Refreshing restarts this activity with the same station instead of re-running the tasks.
		// Every view and field is rebuilt, and the comment list does not get duplicate entries.
		imageButtonRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleStationActivity.this, SingleStationActivity.class);
				intent.putExtra("selectedStation", selectedStation);
				startActivity(intent);
				finish();
			}
		});
		ratingBarMy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The fromUser check ignores the setRating call made by RateGetTask, so loading a
				// rating never posts one.
				if (fromUser) {
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this);
					if (!sharedPreferences.contains("jsonUser")) {
						Toast.makeText(SingleStationActivity.this, "Need to register first", Toast.LENGTH_LONG).show();
					} else {
						UserRate userRate = new UserRate();
						userRate.setStationId(selectedStation.getId());
						// get the user
						String jsnUsr = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this).getString("jsonUser", "NF");
						int userId = 0;
						if (!jsnUsr.equals("NF")) {
							Gson gson = new Gson();
							User user = gson.fromJson(jsnUsr, User.class);
							userId = user.getId();
						}
						userRate.setUserId(userId);
						// The star value is rounded before posting. A rating of 3.5 is sent as 4.
						userRate.setRating(Math.round(rating));
						String url = wsUrl + "/stations";
						addRate(url, userRate);
					}
				}
			}
		});
		buttonRemoteStart = (Button) findViewById(R.id.buttonRemoteStart);
		// Remote start is offered only for stations that use one of the two OCPP protocol values.
		// For any other protocol the button is removed from the layout.
		if (selectedStation.getCommunicationProtocol().equals(Station.CommunicationProtocol.OCPP) || selectedStation.getCommunicationProtocol().equals(Station.CommunicationProtocol.OCPP_JSON)) {
			buttonRemoteStart.setVisibility(View.VISIBLE);
		} else {
			buttonRemoteStart.setVisibility(View.GONE);
		}
		buttonRemoteStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this);
				// Users who have not set a password go to the login screen, which also receives
				// the station.
				if (sharedPreferences.getBoolean("isSetPassword", false)) {
					Intent remoteStartIntent = new Intent(SingleStationActivity.this, RemoteStartActivity.class);
					remoteStartIntent.putExtra("selectedStation", selectedStation);
					startActivity(remoteStartIntent);
				} else {
					Toast.makeText(SingleStationActivity.this, "Need to login first", Toast.LENGTH_LONG).show();
					Intent remoteStartIntent = new Intent(SingleStationActivity.this, LoginActivity.class);
					remoteStartIntent.putExtra("selectedStation", selectedStation);
					startActivity(remoteStartIntent);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// Reads the returned file as a JSON array of LowChargePoint objects and adds each one to
		// the local database. Any failure during the read, the parse or the inserts shows "File
		// Error", and points added before the failure are not undone here.
		if (resCode == Activity.RESULT_OK && reqCode == REQUEST_JSON_FILE) {
			if (data.hasExtra("JSON_File")) {
				File json_file = (File) data.getExtras().getSerializable("JSON_File");
				if (json_file != null) {
					if (json_file.isFile()) {
						try {
							String jsnStr = FileUtil.readFile(json_file);
							Gson gson = new Gson();
							Type listType = new TypeToken<List<LowChargePoint>>(){}.getType();
							List<LowChargePoint> list = gson.fromJson(jsnStr,listType);
							DatabaseFunction databaseFunction = new DatabaseFunction(this);
							for(LowChargePoint lowChargePoint : list){
								databaseFunction.addLowChargingPoint(lowChargePoint);
							}
							Toast.makeText(this, "File Imported Successfully", Toast.LENGTH_LONG).show();

						} catch (Exception e) {
							Toast.makeText(this, "File Error", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Stops a Queue request for a fix that is still waiting, so a closed screen gets no more fixes.
	 */
	@Override
	protected void onDestroy() {
		mLocationManager.removeUpdates(mLocationListener);
		super.onDestroy();
	}

	/**
	 * Reacts to the fix requested by the Queue toggle and compares the device's position with the
	 * station's coordinates.
	 */
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(final Location location) {
			try {
				String jsnUsr = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this).getString("jsonUser", "NF");
				Location locationA = new Location("point A");
				locationA.setLatitude(selectedStation.getLatitude());
				locationA.setLongitude(selectedStation.getLongitude());
				Location locationB = new Location("point B");
				locationB.setLatitude(location.getLatitude());
				locationB.setLongitude(location.getLongitude());
				// distanceTo returns meters. A fix 30 m away posts the pending status, while one
				// 80 m away shows "Not in the area" and unchecks Queue.
				float distance = locationA.distanceTo(locationB);
				if (distance > 50) {
					Toast.makeText(SingleStationActivity.this, "Not in the area", Toast.LENGTH_LONG).show();
					if(clickedButton == 1){
						// Unchecking fires the Queue listener with isChecked false, which posts a
						// COMPLETED record.
						buttonQueue.setChecked(false);
					}
				} else {

					// clickedButton 1 posts ON_QUEUE and 2 posts CHARGING. Any other value posts
					// nothing.
					if(clickedButton == 1){
						Gson gson = new Gson();
						User user = gson.fromJson(jsnUsr, User.class);
						StatusRecord statusRecord = new StatusRecord();
						statusRecord.setUser(user);
						statusRecord.setStatus(StatusRecord.LocationStatus.ON_QUEUE);
						addStatus(wsUrl + selectedStation.getsRForSingleStationLink(), statusRecord);

					}else if(clickedButton == 2){
						Gson gson = new Gson();
						User user = gson.fromJson(jsnUsr, User.class);
						StatusRecord statusRecord = new StatusRecord();
						statusRecord.setUser(user);
						statusRecord.setStatus(StatusRecord.LocationStatus.CHARGING);
						addStatus(wsUrl + selectedStation.getsRForSingleStationLink(), statusRecord);

					}
				}
				// Stops further fixes after this one. The call is guarded because removeUpdates
				// requires a location permission.
				if (ActivityCompat.checkSelfPermission(SingleStationActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(SingleStationActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					mLocationManager.removeUpdates(this);
				}
			} catch (Exception ex) {
				// Any exception in this method, including a failure to parse the user JSON, is
				// reported as a network error and undoes the Queue check.
				Toast.makeText(SingleStationActivity.this, "Network Error", Toast.LENGTH_LONG).show();
				if(clickedButton == 1){
					buttonQueue.setChecked(false);
				}
			}
			// Hides the progress bar on every path, because it was shown when updates were
			// requested.
			progressBarSingleStation.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}
	};

	/**
	 * Watches call state after the app places a call, so that the app's launch activity can be
	 * brought back once the call ends.
	 */
	private class PhoneCallListener extends PhoneStateListener {

		/**
		 * Becomes true at off-hook and false again after the relaunch. This keeps the idle
		 * callback that arrives on registration from relaunching the app.
		 */
		private boolean isPhoneCalling = false;

		String LOG_TAG = "LOGGING 123";

		public void onCallStateChanged(int state, String incomingNumber) {

			if (TelephonyManager.CALL_STATE_RINGING == state) {
				// phone ringing
				Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
			}
			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				// active
				Log.i(LOG_TAG, "OFFHOOK");
				isPhoneCalling = true;
			}
			if (TelephonyManager.CALL_STATE_IDLE == state) {
				// run when class initial and phone call ended, need detect flag
				// from CALL_STATE_OFFHOOK
				Log.i(LOG_TAG, "IDLE");
				if (isPhoneCalling) {
					Log.i(LOG_TAG, "restart app");
					// restart app
					Intent i = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					// CLEAR_TOP reuses an existing instance of the launch activity and clears the
					// activities above it.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					isPhoneCalling = false;
				}
			}
		}
	}
	/**
	 * The dialog cannot be dismissed by tapping outside it. "Enable" opens the system location
	 * settings, and the user has to toggle Queue again afterwards.
	 */
	private void showGPSDisabledAlertToUser(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("GPS is disabled. Would you like to enable it?")
				.setCancelable(false)
				.setPositiveButton("Enable",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int id){
								Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}
	/**
	 * Fetches the station's current status record. SRGetTask parses it and redraws the status
	 * section.
	 */
	private void getSRList(String url) {
		SRGetTask task = new SRGetTask();
		task.execute(new String[]{url});
	}

	/**
	 * Draws the status image and the status text from stationStatus, which must be non-null here.
	 * The on-way text is set first and then overwritten by some of the status branches.
	 */
	private void showSRData() {
		lastSeenCharge.setTextColor(Color.BLUE);
		lastSeenOnline.setTextColor(Color.BLUE);
		// set the on way
		if (stationStatus.getOnWay() == 1) {
			textViewGoingNo.setText(stationStatus.getOnWay() + " person on his way");
		} else if (stationStatus.getOnWay() > 1) {
			textViewGoingNo.setText(stationStatus.getOnWay() + " people are on their way");
		} else {
			textViewGoingNo.setText("");
		}
		// set the status
		Resources res = getResources();
		// The automated-station texts below apply only when the station's automated-testing value
		// equals "Automated".
		if (stationStatus.getStatus().equals(StationStatus.CurrentStatus.VACANT)) {
			imageViewStationStatus.setImageDrawable(res.getDrawable(R.drawable.vacant));
			if (selectedStation.getAutomatedTesting().equals("Automated")) {
				///show the automated data.
				if (selectedStation.getLastOnlineTime() != null) {
					lastSeenCharge.setText("Last seen charge : " + selectedStation.getLastChargeTime());
				} else if (selectedStation.getLastOnlineDate() != null) {
					lastSeenCharge.setText("Last seen charge : " + selectedStation.getLastChargeTime());
				}
				textViewGoingNo.setText("Working");
				textViewGoingNo.setTextColor(Color.parseColor("#0a9c05"));
			}
		} else if (stationStatus.getStatus().equals(StationStatus.CurrentStatus.CHARGING)) {
			imageViewStationStatus.setImageDrawable(res.getDrawable(R.drawable.charging_ss));
			///show the automated data.
			if (selectedStation.getAutomatedTesting().equals("Automated")) {
				if (selectedStation.getLastOnlineTime() != null) {
					lastSeenCharge.setText("Last seen charge : " + selectedStation.getLastChargeTime());
				} else if (selectedStation.getLastOnlineDate() != null) {
					lastSeenCharge.setText("Last seen charge : " + selectedStation.getLastChargeTime());
				}
				textViewGoingNo.setText("Charging");
				textViewGoingNo.setTextColor(Color.parseColor("#0a9c05"));
			}
		} else if (stationStatus.getStatus().equals(StationStatus.CurrentStatus.QUEUE_1)) {
			imageViewStationStatus.setImageDrawable(res.getDrawable(R.drawable.queue_1));
		} else if (stationStatus.getStatus().equals(StationStatus.CurrentStatus.QUEUE_2)) {
			imageViewStationStatus.setImageDrawable(res.getDrawable(R.drawable.queue_2));
		} else if (stationStatus.getStatus().equals(StationStatus.CurrentStatus.OFFLINE)) {
			imageViewStationStatus.setImageDrawable(res.getDrawable(R.drawable.offline));
			///show the automated data.
			if (selectedStation.getAutomatedTesting().equals("Automated")) {
				lastSeenCharge.setText("Last seen charge : " + selectedStation.getLastChargeTime());
				lastSeenOnline.setText("Last seen online: " + selectedStation.getLastOnlineTime());
			}
			textViewGoingNo.setText("Offline");
			textViewGoingNo.setTextColor(Color.parseColor("yellow"));
		} else {
			// Every status other than the five matched above uses the out-of-work image and shows
			// the status comment. The colour is chosen by comparing the shown text with "Out of
			// work".
			imageViewStationStatus.setImageDrawable(res.getDrawable(R.drawable.out_of_work));
			///show the automated data.
			if (selectedStation.getAutomatedTesting().equals("Automated")) {
				lastSeenCharge.setText("Last seen charge : " + selectedStation.getLastChargeTime());
				lastSeenOnline.setText("Last seen online: " + selectedStation.getLastOnlineTime());
			}
			textViewGoingNo.setText(stationStatus.getComment());
			if (textViewGoingNo.getText().equals("Out of work")) {
				textViewGoingNo.setTextColor(Color.RED);
			} else {
				textViewGoingNo.setTextColor(Color.YELLOW);
			}
			// These click listeners run after the toggle has flipped and its check listener has
			// run. They then uncheck it and show a toast.
			buttonGoing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "Station is out of work", Toast.LENGTH_SHORT).show();
					buttonGoing.setChecked(false);
				}
			});
			buttonQueue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "Station is out of work", Toast.LENGTH_SHORT).show();
					buttonQueue.setChecked(false);
				}
			});
		}


	}

	/**
	 * Serializes the record with Gson and posts it to the station's status link. StatusAddTask
	 * calls saveSR only when a response arrives.
	 */
	private void addStatus(String url, StatusRecord statusRecord) {
		StatusAddTask task = new StatusAddTask();
		Gson gson = new Gson();
		String jsonSRStr = gson.toJson(statusRecord);
		task.execute(new String[]{url, jsonSRStr});
	}

	/**
	 * Stores clickedButton and the station name synchronously with commit, so that reopening this
	 * station restores the toggle. It then fetches the status again to show the change.
	 */
	protected void saveSR(String jsonSR) {
		Toast.makeText(SingleStationActivity.this, "Sent Status", Toast.LENGTH_SHORT).show();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("clickedStatusButton", clickedButton).commit();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("lastStatusLocation", selectedStation.getName()).commit();
		getSRList(wsUrl + selectedStation.getsRForSingleStationLink());
	}

	/**
	 * RateGetTask fills in the total and own ratings and then starts the comments request.
	 */
	private void getRateForStation(String url) {
		RateGetTask task = new RateGetTask();
		task.execute(new String[]{url});
	}

	/**
	 * Posts the rating as JSON. The response is expected to be the station's new total rating as
	 * plain text.
	 */
	private void addRate(String url, UserRate userRate) {
		RateAddTask task = new RateAddTask();
		Gson gson = new Gson();
		String jsonRate = gson.toJson(userRate);
		task.execute(new String[]{url, jsonRate});
	}

	/**
	 * Builds a comment that carries only the station id and the user id, and posts it when OK is
	 * pressed. An empty box shows a toast and posts nothing, while text made only of spaces passes
	 * the check.
	 */
	private void displayCommentAddDialog() {
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.comment_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		TextView dialogTitle = (TextView) promptsView.findViewById(R.id.textViewCommentDialog);
		final EditText commentbox = (EditText) promptsView.findViewById(R.id.editTextCommentDialogUserInput);
		dialogTitle.setTypeface(custom_font);
		commentbox.setTypeface(custom_font);
		alertDialogBuilder.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (commentbox.getText().toString().isEmpty() || commentbox.getText().toString().equals("")) {
									Toast.makeText(SingleStationActivity.this, "Please Type Comment", Toast.LENGTH_LONG).show();
									dialog.cancel();
								} else {
									Comment comment = new Comment();
									comment.setComment(commentbox.getText().toString());
									comment.setStation(new Station());
									comment.getStation().setId(selectedStation.getId());
									comment.setUser(new User());
									String jsnUsr = PreferenceManager.getDefaultSharedPreferences(SingleStationActivity.this).getString("jsonUser", "NF");
									int userId = 0;
									if (!jsnUsr.equals("NF")) {
										Gson gson = new Gson();
										User user = gson.fromJson(jsnUsr, User.class);
										userId = user.getId();
									}
									comment.getUser().setId(userId);
									// Saved before posting, so that the success callback can show
									// this comment's text without waiting for a new fetch.
									lastAddedComment = comment;
									addComment(comment);
								}
							}
						}
				)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}

				);
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Appends one inflated row per comment to the comment layout without clearing it first. Each
	 * comment must have a user, because its name is read.
	 */
	private void displayComments(List<Comment> comments) {
		for (Comment comment : comments) {
			View v = ((LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.single_comment, null);
			TextView userName = (TextView) v.findViewById(R.id.commentUserName);
			userName.setTypeface(custom_font);
			userName.setText(comment.getUser().getName());
			TextView commentText = (TextView) v.findViewById(R.id.commentText);
			commentText.setTypeface(custom_font);
			commentText.setText(comment.getComment());
			ViewGroup insertPoint = (ViewGroup) findViewById(R.id.commentDisplayLayout);
			insertPoint.addView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Shows the name from the stored user JSON, because the posted comment carries only a user id.
	 * It falls back to an empty name when no user is stored.
	 */
	private void displayAddedComment() {
		View v = ((LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.single_comment, null);
		TextView userName = (TextView) v.findViewById(R.id.commentUserName);
		userName.setTypeface(custom_font);
		String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
		String un = "";
		if (!jsnUsr.equals("NF")) {
			Gson gson = new Gson();
			User user = gson.fromJson(jsnUsr, User.class);
			un = user.getName();
		}
		userName.setText(un);
		TextView commentText = (TextView) v.findViewById(R.id.commentText);
		commentText.setTypeface(custom_font);
		commentText.setText(lastAddedComment.getComment());
		ViewGroup insertPoint = (ViewGroup) findViewById(R.id.commentDisplayLayout);
		insertPoint.addView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Requests all comments for this station by id. CommentsGetTask appends them to the layout.
	 */
	private void getCommentsForStation() {
		CommentsGetTask task = new CommentsGetTask();
		String url = wsUrl + "/comments/station/" + selectedStation.getId();
		task.execute(new String[]{url});
	}

	/**
	 * Posts the comment JSON to the comments endpoint. Only a trimmed "Success" response displays
	 * it.
	 */
	private void addComment(Comment comment) {
		CommentAddTask task = new CommentAddTask();
		Gson gson = new Gson();
		String jsonComment = gson.toJson(comment);
		String url = wsUrl + "/comments";
		task.execute(new String[]{url, jsonComment});
	}

	/**
	 * Loads the station status from the URL in params[0]. The progress bar is hidden only when a
	 * response arrives.
	 */
	private class SRGetTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			progressBarSingleStation.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpManager.getData(params[0]);
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response leaves the previous status in place and redraws nothing. A parse
			// failure is ignored, and showSRData runs with whatever stationStatus held before, if
			// any.
			if (result != null) {
				Gson gson = new Gson();
				try {
					stationStatus = gson.fromJson(result, StationStatus.class);
				} catch (Exception ex) {

				}
				if (stationStatus != null) {
					showSRData();
				}
				progressBarSingleStation.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Posts a status record, with params[0] as the URL and params[1] as the JSON. A null response
	 * skips saveSR, so neither the toggle state nor the status display is refreshed.
	 */
	private class StatusAddTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			progressBarSingleStation.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpManager.postData(params[0], params[1]);
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				saveSR(result);
			}
			progressBarSingleStation.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the total rating, the rating count and this user's rating.
	 */
	private class RateGetTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			progressBarSingleStation.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpManager.getData(params[0]);
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Gson gson = new Gson();
				try {
					Rate rate = gson.fromJson(result, Rate.class);
					ratingBarTotal.setRating(rate.getTotalRate());
					rateCount = rate.getRateCount();
					// A total of 4.5 stars from 12 ratings shows as "90.0% (12 ratings)", since
					// five stars map to 100%.
					textViewRatePercentage.setText(Float.toString(rate.getTotalRate() * 20) + "% (" + rateCount + " ratings)");
					ratingBarMy.setRating(rate.getUserRate());
					userRate = rate.getUserRate();
				} catch (Exception ex) {
				}
				// Comments are fetched once the rate response arrives, whether or not it parses.
				// They are not loaded when the device was offline at start.
				getCommentsForStation();
				progressBarSingleStation.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Posts this user's rating and updates the total and percentage from the returned value.
	 */
	private class RateAddTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			progressBarSingleStation.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpManager.postData(params[0], params[1]);
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// Trims the text and removes newline-plus-space sequences before parsing. A
					// response of "3.5" gives 3.5 stars and "70.0%".
					float tRate = Float.parseFloat(result.trim().replaceAll("\n ", ""));
					ratingBarTotal.setRating(tRate);
					// Adds one to the count only when the user had no rating of their own yet,
					// neither loaded at start nor given since. Changing it again does not raise it.
					if (userRate <= 0) {
						rateCount = rateCount + 1;
					}
					// The user's rating is taken from the bar, where the user just set it, and
					// rounded the same way as when it was posted.
					userRate = Math.round(ratingBarMy.getRating());
					textViewRatePercentage.setText(Float.toString(tRate * 20) + "% (" + rateCount + " ratings)");
				}
				progressBarSingleStation.setVisibility(View.INVISIBLE);
			} catch (Exception ex) {
				Toast.makeText(SingleStationActivity.this, "Error", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the comment list as a JSON array. A parse failure shows an "error" toast and adds
	 * nothing.
	 */
	private class CommentsGetTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			progressBarSingleStation.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Gson gson = new Gson();
				try {
					Type listType = new TypeToken<List<Comment>>() {
					}.getType();
					List<Comment> comments = gson.fromJson(result, listType);
					displayComments(comments);
				}catch (Exception ex){
					Toast.makeText(SingleStationActivity.this, "error", Toast.LENGTH_LONG).show();
				}
				progressBarSingleStation.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Posts a new comment and displays it locally when the server answers "Success". Any other
	 * answer leaves the list unchanged with no message.
	 */
	private class CommentAddTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			progressBarSingleStation.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.postData(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (result.trim().replaceAll("\n ", "").equals("Success")) {
					Toast.makeText(SingleStationActivity.this, "Success", Toast.LENGTH_LONG).show();
					if (lastAddedComment != null) {
						displayAddedComment();
					}
				}
			}
			progressBarSingleStation.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Requests the permission only when it is not already granted. Both branches make the same
	 * request, and the result arrives asynchronously.
	 */
	private void askForCallPermission(String permission, Integer requestCode) {

		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

				//This is called if user has denied the permission before
				// In this case I am just asking the permission again
				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

			} else {

				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			}
		}
	}
	/**
	 * For the app's own process, checkCallingOrSelfPermission gives the same answer as a
	 * self-permission check. It returns true only when CALL_PHONE is granted.
	 */
	private boolean checkCallPermission(){
		String permission = "android.permission.CALL_PHONE";
		int res = checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}
}
