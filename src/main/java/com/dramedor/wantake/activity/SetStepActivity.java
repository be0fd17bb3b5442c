/*
 * Edits a sequence of pages in a ViewPager: page 0 holds the title, intro, author and background
 * picture, page 1 the tools list, and each later page one step from list, where step i sits on
 * page i + 2. The step pages let the user change a step's text in a popup, hold a button to record
 * a voice note, play it back, delete it, and rotate, brighten or delete the step's image. Each
 * structural change rewrites list first and then calls addView, which rebuilds every step page
 * from list and gives the pager a fresh adapter. getIntentValue has to run before setupView, and
 * setupView before setModel, because each one reads fields the one before it sets. Pressing the
 * finish title button returns list, the tools, the background path, the name and the intro with
 * result code 0x22.
 */
package com.dramedor.wantake.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.ToolsAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.Tools;
import com.dramedor.wantake.entity.UploadSteps;
import com.dramedor.wantake.util.FileUtil;
import com.dramedor.wantake.util.ImageTools;
import com.dramedor.wantake.util.ImageUtils;
import com.dramedor.wantake.util.KeyBoardUtils;
import com.dramedor.wantake.util.ScreenUtils;
import com.dramedor.wantake.view.CustomViewPager;
import com.dramedor.wantake.view.PopupWindowuitl;
import com.dramedor.wantake.view.SoundMeter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hooks the content, intent, view and model steps of BaseNewActivity, and handles clicks for the
 * title bar, the first page and the popups through a single onClick switch keyed on view id.
 */
public class SetStepActivity extends BaseNewActivity implements OnClickListener {
	private TextView take_pic, select_img;
	private PopupWindowuitl pop;
	private PopupWindow popu;
	private RelativeLayout setstep_bottom, three_pont, setImg, delImg, first_back;
	/**
	 * Swiping is turned off while a voice note is recording so the page can't change under the
	 * user's finger.
	 */
	private CustomViewPager pager;

	private View popupParent;
	/**
	 * Steps from the intent; list index i is shown on pager page i + 2, so the code reads the
	 * current step as pager.getCurrentItem() - 2.
	 */
	private ArrayList<UploadSteps> list;
	private ArrayList<Tools> listTools;
	private View item_view;
	private ImageView img, volume;
	/**
	 * Replaced by a new instance on every addView call.
	 */
	private Madapter madapter;
	private ListView toolListView;
	private int size;
	/**
	 * Pages in pager order: view_first, then view_tools, then one view per step; the adapter reads
	 * it directly.
	 */
	private List<View> viewContainter = new ArrayList<View>();
	/**
	 * Page to open at first, taken from the "position" extra.
	 */
	private int position;
	private String name, intro;

	private TextView setstep, del_step;
	private TextView step_num;
	private TextView title_advance;
	private TextView title;
	private ImageView title_back;

	private Context context;
	private View view_first, footerview, view_tools, layout;
	private EditText view_first_name, view_first_intro;
	private TextView view_first_author;
	private ImageView view_first_img, view_first_camera;
	private ToolsAdapter adapter;
	private ImageView first_input1, first_input2;
	private ImageView edit_img;
	/**
	 * Counts rotate presses in the image popup; imgRoat turns by quarterTurns % 4 quarter turns.
	 */
	private int quarterTurns = 0;
	/**
	 * Brightened copy of bitmap, drawn by the colour button and used in place of bitmap while
	 * isFirst is false.
	 */
	private Bitmap updateBitmap;
	private Canvas canvas;
	private Paint paint;
	/**
	 * True while the image in the popup is not brightened; each colour press flips it.
	 */
	private boolean isFirst = true;
	private TextView view_item_text;
	DisplayImageOptions options;
	private ImageView set_way_img;
	private LinearLayout background;
	String new_path;
	Bitmap bitmap_back_path;

	/**
	 * Records into a file named by voiceName and reports an amplitude that mPollTask polls.
	 */
	private SoundMeter mSensor;
	private long startVoiceT, endVoiceT;
	boolean isVoice = true;
	/**
	 * Milliseconds between amplitude polls during recording.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Set while the too-short notice shows, so the delayed 100 ms task on press does not show the
	 * normal recording indicator on top of it.
	 */
	private boolean isShosrt = false;
	private boolean mReady;
	/**
	 * Name of the most recent recording, shared by all step pages; the cancel and delete paths
	 * build the file path from it.
	 */
	private String voiceName;
	/**
	 * One player shared by every step page; onDestroy stops it if it is still playing.
	 */
	private MediaPlayer myPlayer;

	private Handler mHandler = new Handler();
	/**
	 * True when no playback is running; the bubble click starts playback when true and stops it
	 * when false.
	 */
	private boolean flag = true;

	/**
	 * stop() removes this task along with mPollTask, so neither can fire after recording ends.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	/**
	 * Reposts itself every POLL_INTERVAL ms, so it keeps running until stop() removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	private int w, h;
	private int x, y;
	/**
	 * Raw screen coordinates of the press and of the latest move, compared to decide whether
	 * releasing will save or cancel a recording.
	 */
	private int startY, startX, lastY, lastX;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_setstep);
	}

	Drawable backDrawable;
	String back_Img_Path;
	BitmapDrawable bmd;
	/**
	 * Reset to null each time the image popup opens; the save button writes a file only if rotate
	 * or colour has loaded it since.
	 */
	private Bitmap bitmap = null;

	/**
	 * Reads the start state from the intent; "position" fills both position and selectNumber so
	 * the first page shown is also the page addView returns to.
	 */
	@Override
	public boolean getIntentValue() {
		position = getIntent().getIntExtra("position", 0);
		size = getIntent().getIntExtra("size", 0);
		list = (ArrayList<UploadSteps>) getIntent().getSerializableExtra("list");
		listTools = (ArrayList<Tools>) getIntent().getSerializableExtra("listTools");
		name = getIntent().getStringExtra("name");
		intro = getIntent().getStringExtra("intro");
		selectNumber = getIntent().getIntExtra("position", 0);
		img_back = getIntent().getStringExtra("img_back");
		back_Img_Path = getIntent().getStringExtra("back_Img_Path");

		// A new background path (back_Img_Path) takes precedence over the old one (img_back); with
		// neither, bitmap_back_path stays null and setupView leaves the background alone.
		if (back_Img_Path == null) {
			if (img_back != null) {
				bitmap_back_path = ImageUtils.getPhotoFromSDCard(img_back);
			}
		} else {
			bitmap_back_path = ImageUtils.getPhotoFromSDCard(back_Img_Path);
		}

		return true;
	}

	/**
	 * Request codes for the gallery and the camera, kept apart from 1, 2 and 99 so
	 * onActivityResult can tell the results apart.
	 */
	private static final int CAMERA = 22, PHOTO = 11;
	private String img_back;
	Bitmap smallBitmap;
	/**
	 * Index of the page currently shown; the page listener keeps it up to date, addView returns
	 * the pager to it, and playback reads step selectNumber - 2.
	 */
	private int selectNumber;
	private int clickNumber;
	/**
	 * Subtracted from the screen height so the full-screen popups stop below the status bar.
	 */
	private int STATUS_HEIGHT;

	/**
	 * Binds the title bar, bottom bar and pager, and builds the first page and the tools page; it
	 * needs bitmap_back_path from getIntentValue and must finish before setModel calls addView.
	 */
	@Override
	public void setupView() {

		context = this;
		mSensor = new SoundMeter();
		STATUS_HEIGHT = ScreenUtils.getStatusHeight(context);

		background = (LinearLayout) findViewById(R.id.background);
		if (bitmap_back_path != null) {
			background.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap_back_path));
		}

		// Decodes as RGB_565 and caches in memory and on disk; used for the author picture on the
		// first page.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).build();

		myPlayer = new MediaPlayer();
		// A separate inflated copy of the layout, used only as the anchor for the PopupWindowuitl
		// bottom menus.
		popupParent = LayoutInflater.from(context).inflate(R.layout.activity_setstep, null);
		pager = (CustomViewPager) findViewById(R.id.viewpager);

		setstep_bottom = getRelativeLayout(R.id.setstep_bottom);

		view_first = LayoutInflater.from(this).inflate(R.layout.view_first, null);
		first_back = (RelativeLayout) view_first.findViewById(R.id.first_back);
		title_advance = getTextView(R.id.title_advance);
		title_advance.setText("完成");
		title_advance.setVisibility(View.VISIBLE);
		title_advance.setOnClickListener(this);
		title = getTextView(R.id.title);
		title.setText("编辑");
		title_back = getImageView(R.id.title_back);
		title_back.setVisibility(View.INVISIBLE);
		title_back.setOnClickListener(this);
		setstep = getTextView(R.id.setstep);
		step_num = getTextView(R.id.step_num);

		init_ViewFirst();

		view_tools = LayoutInflater.from(this).inflate(R.layout.view_tools, null);
		toolListView = (ListView) view_tools.findViewById(R.id.tools_listview);
		footerview = LayoutInflater.from(context).inflate(R.layout.addimg, null);
		init_ViewTools();

		// Taken from its own inflated copy of view_item, separate from the step pages addView
		// builds; stop() and updateDisplay change its image.
		volume = (ImageView) LayoutInflater.from(this).inflate(R.layout.view_item, null)
				.findViewById(R.id.volume);
	}

	/**
	 * The footer has to be added before setAdapter, because ListView accepts header and footer
	 * views reliably only before an adapter is set.
	 */
	private void init_ViewTools() {

		toolListView.addFooterView(footerview);
		adapter = new ToolsAdapter(context);
		toolListView.setAdapter(adapter);
		// Each click appends a blank Tools entry and hands the list back to the adapter so a new
		// empty row appears.
		footerview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<Tools> new_list = adapter.getListTools();
				new_list.add(new Tools("", ""));

				adapter.setListTools(new_list);
			}
		});

		// With no tools extra, the adapter keeps whatever list it starts with.
		if (listTools != null) {
			adapter.setListTools(listTools);
		}

	}

	/**
	 * Fills the first page from the intent's name and intro, and from the first user entry held by
	 * MyApp.
	 */
	private void init_ViewFirst() {
		view_first_name = (EditText) view_first.findViewById(R.id.view_first_name);
		view_first_name.setText(name);
		view_first_intro = (EditText) view_first.findViewById(R.id.view_first_intro);
		view_first_intro.setText(intro);
		view_first_author = (TextView) view_first.findViewById(R.id.view_first_author);
		view_first_img = (ImageView) view_first.findViewById(R.id.view_first_img);
		view_first_camera = (ImageView) view_first.findViewById(R.id.view_first_camera);
		first_input1 = (ImageView) view_first.findViewById(R.id.first_input1);
		first_input2 = (ImageView) view_first.findViewById(R.id.first_input2);

		// Takes element 0 of the app's user data, so that list must not be empty when this page is
		// built.
		view_first_author.setText("by "
				+ MyApp.getApplication().getEntity().getData().get(0).getUsername());

		ImageLoader.getInstance().displayImage(
				MyApp.getApplication().getEntity().getData().get(0).getFacepath(),
				view_first_img, options);

		view_first_name.setOnClickListener(this);
		view_first_intro.setOnClickListener(this);
		view_first_camera.setOnClickListener(this);
	}

	/**
	 * Builds the pages, then sets the bottom bar for the start page the same way onPageSelected
	 * does for later page changes.
	 */
	@Override
	public void setModel() {
		addView();

		// Page 0 has no bottom bar, page 1 shows the tools label, and each later page shows a step
		// counter.
		if (position == 0) {
			setstep_bottom.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			setstep_bottom.setVisibility(View.VISIBLE);
			setstep.setVisibility(View.VISIBLE);
			step_num.setVisibility(View.VISIBLE);
			setstep.setText("");
			step_num.setText("材料和工具");

		} else {
			setstep_bottom.setVisibility(View.VISIBLE);
			setstep.setVisibility(View.VISIBLE);
			step_num.setVisibility(View.VISIBLE);
			setstep.setText("步骤");
			// Page p is step p - 1 of count - 2 steps; with 5 pages (3 steps), page 2 shows " 1 /
			// 3".
			step_num.setText(" " + (position - 1) + " / " + (viewContainter.size() - 2));
		}
		// addView has already moved to selectNumber, which equals position at this point, so this
		// only adds the smooth-scroll animation.
		pager.setCurrentItem(position, true);

		// Registered after setCurrentItem, so the first page selection does not go through it.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Kept so addView can return to this page after a rebuild and playback can find
				// step selectNumber - 2.
				selectNumber = position;
				if (position == 0) {
					setstep_bottom.setVisibility(View.INVISIBLE);
				} else if (position == 1) {
					setstep_bottom.setVisibility(View.VISIBLE);
					setstep.setText("");
					step_num.setText("材料和工具");
				} else {
					setstep.setText("步骤");
					setstep_bottom.setVisibility(View.VISIBLE);
					step_num.setText(" " + (position - 1) + " / " + (viewContainter.size() - 2));
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Rebuilds every page view from list and installs a new adapter, which discards any state the
	 * old step views held; called after each change to list.
	 */
	private void addView() {
		// The first page and tools page are added back as the same instances, so their text and
		// tool rows survive the rebuild.
		viewContainter.clear();
		viewContainter.add(view_first);
		viewContainter.add(view_tools);

		// When list is empty the pager holds only the first two pages.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {

				item_view = LayoutInflater.from(this).inflate(R.layout.view_item, null);
				img = (ImageView) item_view.findViewById(R.id.item_view_img);
				setImg = (RelativeLayout) item_view.findViewById(R.id.setImg);
				delImg = (RelativeLayout) item_view.findViewById(R.id.delImg);

				// Steps with an image get the full editor with text and voice; steps with an empty
				// image path get a plain clickable text view instead.
				if (!list.get(i).getImgpath().equals("")) {
					final ImageButton set_way = (ImageButton) item_view.findViewById(R.id.set_way);
					final TextView set_way_voice = (TextView) item_view.findViewById(R.id.set_way_voice);
					// The tag holds the list index, so the shared listeners below know which step
					// to update.
					set_way_voice.setTag(i);

					final EditText set_way_text = (EditText) item_view.findViewById(R.id.set_way_text);
					set_way_text.setTag(i);
					set_way_text.setText(list.get(i).getStep_intro());
					// A step with text opens in text mode; otherwise the hold-to-record button
					// stays visible.
					if (!list.get(i).getStep_intro().equals("")) {
						set_way_voice.setVisibility(View.INVISIBLE);
						set_way_text.setVisibility(View.VISIBLE);
					}

					// Opens a full-screen popup editor seeded with the current text and holding at
					// most 200 characters.
					set_way_text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							final int tag = (Integer) v.getTag();
							layout = LayoutInflater.from(context).inflate(
									R.layout.activity_edittext_courseware, null);

							TextView title = (TextView) layout.findViewById(R.id.title);
							title.setText("编辑步骤");
							final TextView advance = (TextView) layout.findViewById(R.id.title_advance);
							advance.setVisibility(View.VISIBLE);
							advance.setText("完成");
							final TextView edit_num = (TextView) layout.findViewById(R.id.edit_num);
							edit_num.setText("0/200");

							ImageView title_back = (ImageView) layout
									.findViewById(R.id.title_back);

							final EditText edit_courseware = (EditText) layout
									.findViewById(R.id.edit_courseware);

							KeyBoardUtils.openKeybord(edit_courseware, context);

							// 只能输入200字
							edit_courseware.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

							// The cursor goes to the end of the untrimmed text's length; if
							// trimming removed characters, that is past the end of the new text
							// and setSelection throws IndexOutOfBoundsException.
							edit_courseware.setText(set_way_text.getText().toString().trim());
							edit_courseware.setSelection(set_way_text.getText().toString().length());

							edit_courseware.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable edt) {
									edit_num.setText(edt.length() + "/200");

								}
							});

							// Shown before the button listeners are set; popu now refers to this
							// popup, so the dismiss calls below close it.
							showPopupWindow(v, layout);

							// Writes the trimmed text to the page but the untrimmed text to the
							// step, and clears its voice path so text replaces any recording.
							advance.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									KeyBoardUtils.closeKeybord(edit_courseware,
											context);
									popu.dismiss();
									set_way_text.setText(edit_courseware
											.getText().toString().trim());
									list.get(tag).setStep_intro(
											edit_courseware.getText()
													.toString());

									list.get(tag).setVoice_path("");
								}
							});

							// Dismisses without saving; the step keeps its old text.
							title_back.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									popu.dismiss();
									KeyBoardUtils.closeKeybord(
											edit_courseware, context);
								}
							});

						}
					});

					final TextView playing_voice_picture = (TextView) item_view
							.findViewById(R.id.playing_voice_picture);
					final TextView report_voice_time = (TextView) item_view
							.findViewById(R.id.report_voice_time);

					// Indicator views for recording: the overlay itself, plus normal, cancel and
					// too-short states, of which one is shown at a time.
					final View rcChat_popup = item_view.findViewById(R.id.rcChat_popup);
					final View voice_rcd_normal = item_view.findViewById(R.id.voice_rcd_normal);
					final View voice_rcd_cancle = item_view.findViewById(R.id.voice_rcd_cancle);
					final View voice_rcd_tooshort = item_view.findViewById(R.id.voice_rcd_tooshort);

					final ImageView voice_shut_down = (ImageView) item_view
							.findViewById(R.id.voice_shut_down);

					final LinearLayout voiceBubble = (LinearLayout) item_view
							.findViewById(R.id.recorder_length);

					// Shows the step picture at half its width and height, e.g. 1200x800 becomes
					// 600x400.
					img.setImageBitmap(zoomBitmap(
							FileUtil.getPhotoFromSDCard(list.get(i).getImgpath()),
							FileUtil.getPhotoFromSDCard(list.get(i).getImgpath())
									.getWidth() / 2, FileUtil.getPhotoFromSDCard(list.get(i)
									.getImgpath()).getHeight() / 2));

					// A saved recording shows as a bubble with its stored length in place of the
					// record button.
					if (!list.get(i).getVoice_path().equals("")) {
						showVoice(set_way_voice, voiceBubble, voice_shut_down, playing_voice_picture,
								report_voice_time, list.get(i).getVoice_length());
					}

					// Plays the recording of step selectNumber - 2, the page currently shown, not
					// the index this bubble was built for.
					voiceBubble.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							playing_voice_picture
									.setBackgroundResource(R.drawable.voice_playing);
							final AnimationDrawable anim = (AnimationDrawable) playing_voice_picture
									.getBackground();
							// flag is one field for all pages, so pressing any bubble during
							// playback stops it instead of starting another.
							if (flag) {
								flag = false;

								anim.start();
								try {
									// reset() returns the player to its idle state so
									// setDataSource can be called again after an earlier playback.
									myPlayer.reset();
									myPlayer.setDataSource(Environment
											.getExternalStorageDirectory()
											+ "/"
											+ list.get(
													selectNumber - 2)
													.getVoice_path());

									if (!myPlayer.isPlaying()) {

										myPlayer.prepare();
										myPlayer.start();
										// On completion the animation stops, flag is reset, and
										// the static icon is restored so the next press plays
										// again.
										myPlayer.setOnCompletionListener(new OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												anim.stop();
												flag = true;
												playing_voice_picture
														.setBackgroundResource(R.mipmap.sound3);

											}
										});

									} else {
										myPlayer.pause();
										anim.stop();
									}

								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								// Second press while playing: stop audio and animation, and
								// restore the icon.
								anim.stop();
								myPlayer.stop();
								playing_voice_picture
										.setBackgroundResource(R.mipmap.sound3);

								flag = true;
							}

						}
					});

					// Switches this page between text and voice input.
					set_way.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// isVoice is one field shared by every step page, so each press flips
							// it for all of them, not only for this page.
							if (isVoice) {
								set_way_voice.setVisibility(View.INVISIBLE);
								set_way_text.setVisibility(View.VISIBLE);

								set_way.setImageResource(R.mipmap.voice_input);

							} else {
								set_way_text.setVisibility(View.INVISIBLE);
								set_way_voice.setVisibility(View.VISIBLE);

								set_way.setImageResource(R.mipmap.text_input);

							}

							isVoice = !isVoice;
						}
					});

					// Hold-to-record: press starts recording, moving out of the button's area
					// marks it for cancel, and release either keeps, drops as too short, or
					// deletes the recording.
					set_way_voice.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							// Attaches a fresh long-click listener on every touch event; it only
							// sets mReady.
							set_way_voice.setOnLongClickListener(new OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									mReady = true;
									return false;
								}
							});

							// List index of the step this button belongs to, set by addView.
							int record_position = (Integer) v.getTag();

							switch (event.getAction()) {
							// The button label is set to the release-to-finish text here;
							// ACTION_UP reads the label back to tell finish from cancel.
							case MotionEvent.ACTION_DOWN:

								// Locks the pager so horizontal finger movement during recording
								// does not turn the page.
								pager.setNoScroll(true);
								pager.setFocusable(false);
								pager.setEnabled(false);

								// The normal indicator appears 100 ms after the press unless the
								// too-short notice is still up.
								mHandler.postDelayed(new Runnable() {
									public void run() {
										if (!isShosrt) {
											voice_rcd_normal.setVisibility(View.VISIBLE);
										}
									}
								}, 100);

								startX = (int) event.getRawX();// 手指按下时记录初始位置
								startY = (int) event.getRawY();

								set_way_voice.setText("松开结束语音描述");

								rcChat_popup.setVisibility(View.VISIBLE);
								startVoiceT = System.currentTimeMillis();
								// File name is the start time in milliseconds plus ".amr"; start()
								// hands it to mSensor.
								voiceName = startVoiceT + ".amr";
								start(voiceName);

								break;
							// Unlocks the pager before deciding what to do with the recording.
							case MotionEvent.ACTION_UP:
								pager.setNoScroll(false);
								pager.setFocusable(true);
								pager.setEnabled(true);

								// The label is still the finish text only if the last move stayed
								// inside the button's area.
								if (set_way_voice.getText().toString()
										.equals("松开结束语音描述")) {
									voice_rcd_normal.setVisibility(View.GONE);
									endVoiceT = System.currentTimeMillis();
									// Whole seconds, rounded down: 1999 ms gives 1, which is under
									// 2 and so counts as too short.
									int time = (int) ((endVoiceT - startVoiceT) / 1000);
									if (time < 2) {
										System.out
												.println("time"
														+ (endVoiceT - startVoiceT));
										isShosrt = true;
										voice_rcd_normal
												.setVisibility(View.GONE);
										voice_rcd_tooshort
												.setVisibility(View.VISIBLE);

										// The too-short notice stays up for 200 ms, then the
										// overlay hides and isShosrt clears.
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {

												voice_rcd_tooshort
														.setVisibility(View.GONE);
												rcChat_popup
														.setVisibility(View.GONE);
												isShosrt = false;
											}
										}, 200);

										set_way_voice.setText("按住添加语音描述");
										voice_rcd_normal
												.setVisibility(View.GONE);
										voice_rcd_cancle
												.setVisibility(View.GONE);

										// Returns false, so this touch event is reported as not
										// handled, unlike the other paths, which return true.
										stop();
										return false;

									}

									// Recording stops before the step is updated, so the file is
									// complete once the step points at it.
									stop();

									showVoice(set_way_voice, voiceBubble, voice_shut_down,
											playing_voice_picture, report_voice_time, time);

									// Stores only the file name; playback prefixes the external
									// storage directory.
									list.get(record_position).setVoice_path(
											voiceName);
									list.get(record_position).setVoice_length(
											time);

									voice_rcd_normal.setVisibility(View.GONE);
									voice_rcd_cancle.setVisibility(View.GONE);
									rcChat_popup.setVisibility(View.GONE);

								} else {

									// Cancel path: stop, then delete the partial file under
									// external storage.
									rcChat_popup.setVisibility(View.GONE);

									stop();

									File file = new File(
											Environment
													.getExternalStorageDirectory()
													+ "/" + voiceName);
									if (file.exists()) {
										file.delete();
									}

									voice_rcd_normal.setVisibility(View.GONE);
									voice_rcd_cancle.setVisibility(View.GONE);
									set_way_voice.setText("按住添加语音描述");
								}

								set_way_voice.setText("按住添加语音描述");

								break;
							// Moves update the label and indicator live so the user sees whether
							// releasing will save or cancel.
							case MotionEvent.ACTION_MOVE:
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();

								x = (int) set_way_voice.getX();
								y = (int) set_way_voice.getY();
								w = set_way_voice.getWidth();
								h = set_way_voice.getHeight();

								// The move counts as inside while the offset is under one button
								// width and height either way; for a 300x100 button, a 250 px
								// sideways move is inside and 300 px is outside.
								if (lastX - startX > -w && lastX - startX < w
										&& lastY - startY > -h && lastY - startY < h) {
									set_way_voice.setText("松开结束语音描述");
									voice_rcd_normal.setVisibility(View.VISIBLE);
									voice_rcd_cancle.setVisibility(View.GONE);
								} else {
									set_way_voice.setText("松开手指，取消发送");
									voice_rcd_normal.setVisibility(View.GONE);
									voice_rcd_cancle.setVisibility(View.VISIBLE);
								}
								break;
							}

							// The touch is always consumed, so the view's own click and long-click
							// handling does not run.
							return true;
						}
					});

					// Deletes the recording file and clears the step's voice path, then shows the
					// record button again.
					voice_shut_down.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Builds the path from voiceName, the most recent recording in the
							// activity, not from the path stored on this step.
							File file = new File(
									Environment.getExternalStorageDirectory()
											+ "/" + voiceName);
							if (file.exists()) {
								file.delete();
							}
							list.get((Integer) set_way_voice.getTag()).setVoice_path("");

							set_way_voice.setVisibility(View.VISIBLE);
							voiceBubble.setVisibility(View.GONE);
							voice_shut_down.setVisibility(View.GONE);
						}
					});

				} else {

					// Image-less step: hides the editor row and image editing, and shows the step
					// text as a view that opens the full editor.
					LinearLayout view_item_lin = (LinearLayout) item_view
							.findViewById(R.id.view_item_lin);
					view_item_lin.setVisibility(View.GONE);

					setImg.setVisibility(View.INVISIBLE);

					view_item_text = (TextView) item_view
							.findViewById(R.id.view_item_text);
					view_item_text.setVisibility(View.VISIBLE);
					view_item_text.setText(list.get(i).getStep_intro());
					view_item_text.setTag(i);
					// Handled by the view_item_text case in onClick, which starts the editor for
					// the result with request code 99.
					view_item_text.setOnClickListener(this);
				}
				// Both buttons carry the list index; delImg passes it on to the delete popup.
				setImg.setTag(i);
				setImg.setOnClickListener(this);
				delImg.setTag(i);
				delImg.setOnClickListener(this);

				viewContainter.add(item_view);
			}

		}
		// A new adapter each time, whose POSITION_NONE makes the pager drop and recreate every
		// page.
		madapter = new Madapter();
		pager.setAdapter(madapter);

		// Goes back to the page that was showing before the rebuild.
		pager.setCurrentItem(selectNumber);
	}

	/**
	 * The first amplitude poll happens one interval after recording starts.
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Removes both tasks before stopping the sensor so no poll reads a stopped sensor, then resets
	 * the level icon.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.mipmap.voice_volume);
	}

	/**
	 * Shows a step page's recording, the bubble sized by its length in seconds and its delete
	 * button, in place of the hold-to-record button.
	 */
	private void showVoice(TextView set_way_voice, LinearLayout voiceBubble, ImageView voice_shut_down,
			TextView playing_voice_picture, TextView report_voice_time, int time) {
		set_way_voice
				.setVisibility(View.GONE);

		voiceBubble.setVisibility(View.VISIBLE);
		voice_shut_down
				.setVisibility(View.VISIBLE);
		playing_voice_picture
				.setVisibility(View.VISIBLE);

		WindowManager wm = (WindowManager) SetStepActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay()
				.getMetrics(outMetrics);
		// On a 1080 px wide screen the bubble ranges from 162 px to 756 px.
		int mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
		int mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
		LayoutParams lp = voiceBubble.getLayoutParams();

		// Under a minute the width grows half a slot per second: with 1080 px and 10 s, 162 + (756
		// / 60 * 10) / 2 = 225 px, labelled 10”.
		if (time < 60) {
			lp.width = (int) (mMinItemWidth + ((mMaxItemWidth / 60f) * time) / 2);
			report_voice_time.setText(time + "”");
		} else {
			// A minute or more uses a fixed 70 s width (603 px on a 1080 px screen), and the label
			// becomes minutes and seconds, e.g. 75 s shows 1'15”.
			lp.width = (int) (mMinItemWidth + ((mMaxItemWidth / 60f) * 70) / 2);
			report_voice_time.setText(time / 60
					+ "'" + time % 60 + "”");
		}

		voiceBubble.setLayoutParams(lp);
	}

	/**
	 * Picks the level icon from the integer part of the amplitude.
	 */
	private void updateDisplay(double signalEMA) {

		// Values 0 to 7 map in bands to voice_volume6 through voice_volume2; 8 and above, and
		// negatives, show voice_volume.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.mipmap.voice_volume6);
			break;
		case 2:
			volume.setImageResource(R.mipmap.voice_volume5);
			break;
		case 3:
		case 4:
			volume.setImageResource(R.mipmap.voice_volume4);
			break;

		case 5:
			volume.setImageResource(R.mipmap.voice_volume3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.mipmap.voice_volume2);
			break;
		default:
			volume.setImageResource(R.mipmap.voice_volume);
			break;
		}
	}

	/**
	 * One handler for the title bar, first page, step buttons and every popup; each case relies on
	 * the fields the popup that owns the button has just set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu items are labelled in the view_first_camera case: steps_image starts the
		// gallery and steps_text the camera.
		case R.id.steps_image:
			this.photo();
			pop.dismiss();
			break;
		case R.id.steps_text:
			this.camera();
			pop.dismiss();
			break;
		// Removes the step from list, then addView rebuilds all pages from it, so the pages match
		// list even if the removed view index differs.
		case R.id.del_step:
			// From delImg the tag is a list index; from three_point it is the current page index.
			int pos = (Integer) v.getTag();
			viewContainter.remove(pos + 1);
			list.remove(pos);
			// Counter text shows pos + 1 over the new step count; the page listener replaces it on
			// the next page change.
			step_num.setText(" " + (pos + 1) + " / " + (viewContainter.size() - 2));
			madapter.notifyDataSetChanged();
			addView();
			pop.dismiss();
			break;
		case R.id.edit_img_back:
			popu.dismiss();
			break;
		case R.id.edit_img_ok:
			// bitmap is non-null only after rotate or colour was pressed since the popup opened,
			// so an untouched image is not written again.
			if (bitmap != null) {
				// Saves the rotated bitmap, brightened when brightening is on, and points the
				// current step at the new file.
				new_path = FileUtil.saveBitmaps(imgRoat(isFirst ? bitmap : updateBitmap));
				// Step of the page shown; the popup was opened from this page, so the index
				// matches.
				list.get(pager.getCurrentItem() - 2).setImgpath(new_path);

				// Rebuild so the step page loads the new file.
				addView();
				madapter.setdata();

			}

			popu.dismiss();

			break;
		case R.id.edit_img_roat:
			// Each press adds 90 degrees; rotation always starts from the saved file, so presses
			// add up in quarterTurns and not in the pixels.
			quarterTurns++;
			// bitmap is reloaded from the file on every press, so imgRoat's width and height
			// always match the original image.
			bitmap = FileUtil.getPhotoFromSDCard(list.get(
					pager.getCurrentItem() - 2).getImgpath());
			bmd = new BitmapDrawable(imgRoat(isFirst ? bitmap : updateBitmap));
			edit_img.setImageDrawable(bmd);
			break;
		// Draws a copy with the RGB channels scaled by 1.1 on the first press and unscaled on the
		// next; alpha is left as it is.
		case R.id.edit_img_color:
			bitmap = FileUtil.getPhotoFromSDCard(list.get(
					pager.getCurrentItem() - 2).getImgpath());
			// Same size and config as the file image, so imgRoat can use bitmap's size for it.
			updateBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), bitmap.getConfig());

			// The empty ColorMatrix is the identity, so this first draw copies the image unchanged
			// before the chosen filter is drawn over it.
			canvas = new Canvas(updateBitmap);
			paint = new Paint();
			final ColorMatrix cm = new ColorMatrix();
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(filter);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			Matrix matrix = new Matrix();
			canvas.drawBitmap(bitmap, matrix, paint);
			// Scaling by 1.1 takes a channel value of 200 to 220, while 240 would give 264 and is
			// clamped to 255.
			if (isFirst) {
				cm.set(new float[] { 1.1f, 0, 0, 0, 0, 0, 1.1f, 0, 0, 0, 0, 0,
						1.1f, 0, 0, 0, 0, 0, 1, 0 });
			} else {
				cm.set(new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,
						0, 0, 0, 0, 1, 0 });
			}
			// Flipped after the matrix is chosen, so false now means the shown image is
			// brightened.
			isFirst = !isFirst;
			filter = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(filter);
			canvas.drawBitmap(bitmap, matrix, paint);
			// Shows the new colour with the rotation chosen so far.
			edit_img.setImageBitmap(imgRoat(updateBitmap));
			break;
		// Returns only the steps with result code 0x22; the title back button is made invisible in
		// setupView.
		case R.id.title_back:
			Intent intent1 = new Intent();
			intent1.putExtra("List", list);
			setResult(0x22, intent1);
			finish();
			break;
		// Collects the edited state and returns it to the caller with result code 0x22.
		case R.id.title_advance:
			listTools = adapter.getListTools();
			Intent intent = new Intent();
			intent.putExtra("List", list);
			intent.putExtra("listTools", listTools);
			// A background picked here (back_Img_Path) is returned in place of the original
			// (img_back); with neither, no background extra is sent.
			if (back_Img_Path == null) {
				if (img_back != null) {
					intent.putExtra("img_back", img_back);
				}
			} else {
				intent.putExtra("back_Img_Path", back_Img_Path);
			}

			// name and intro hold the latest editor results from onActivityResult.
			intent.putExtra("name", name);
			intent.putExtra("intro", intro);
			setResult(0x22, intent);
			finish();
			break;
		// Title and intro are edited in their own activity; requests 1 and 2 route the results
		// back to the matching field.
		case R.id.view_first_name:
			Intent intent2 = new Intent(this, EdittextCourseWareActivity.class);
			intent2.putExtra("eid", 1);
			intent2.putExtra("name", view_first_name.getText().toString());
			startActivityForResult(intent2, 1);
			break;
		case R.id.view_first_intro:
			Intent intent3 = new Intent(this, EdittextCourseWareActivity.class);
			intent3.putExtra("eid", 2);
			intent3.putExtra("intro", view_first_intro.getText().toString());
			startActivityForResult(intent3, 2);
			break;
		// Opens a bottom menu for picking a background from the camera or the gallery.
		case R.id.view_first_camera:
			View popupView = LayoutInflater.from(context).inflate(R.layout.bottom_popwindow, null);
			pop = new PopupWindowuitl();
			// Anchored on popupParent, a detached copy of the layout, not on a view of the shown
			// screen.
			pop.showPupopWindow(popupView, popupParent);
			take_pic = (TextView) popupView.findViewById(R.id.steps_text);
			select_img = (TextView) popupView.findViewById(R.id.steps_image);
			take_pic.setText("相机");
			select_img.setText("相册");
			take_pic.setOnClickListener(this);
			select_img.setOnClickListener(this);
			break;
		// Tag holds the list index, but the result for request 99 is written to the step of the
		// page shown when it returns.
		case R.id.view_item_text:
			int p = (Integer) v.getTag();
			Intent intent_text = new Intent(context, EdittextCourseWareActivity.class);
			intent_text.putExtra("text", list.get(p).getStep_intro());
			startActivityForResult(intent_text, 99);
			break;
		// Opens the image editor popup for the step of the page shown.
		case R.id.setImg:

			layout = LayoutInflater.from(context).inflate(R.layout.edit_img_pop, null);

			edit_img = (ImageView) layout.findViewById(R.id.edit_img);
			ImageView edit_img_back = (ImageView) layout
					.findViewById(R.id.edit_img_back);
			ImageView edit_img_roat = (ImageView) layout
					.findViewById(R.id.edit_img_roat);
			ImageView edit_img_color = (ImageView) layout
					.findViewById(R.id.edit_img_color);
			TextView edit_img_ok = (TextView) layout.findViewById(R.id.edit_img_ok);
			// Each popup starts afresh: unturned, not brightened, nothing to save yet.
			quarterTurns = 0;
			isFirst = true;
			bitmap = null;

			// Previews the file as it is; rotate and colour reload it and draw their own results.
			edit_img.setImageBitmap(FileUtil.getPhotoFromSDCard(list.get(
					pager.getCurrentItem() - 2).getImgpath()));

			showPopupWindow(v, layout);

			edit_img_roat.setOnClickListener(this);
			edit_img_back.setOnClickListener(this);
			edit_img_color.setOnClickListener(this);
			edit_img_ok.setOnClickListener(this);

			break;
		// Passes the list index on to the delete button.
		case R.id.delImg:
			int tag = (Integer) v.getTag();
			View view = LayoutInflater.from(context).inflate(R.layout.del_popwindow, null);
			pop = new PopupWindowuitl();
			pop.showPupopWindow(view, popupParent);
			del_step = (TextView) view.findViewById(R.id.del_step);
			del_step.setTag(tag);
			del_step.setOnClickListener(this);
			break;
		// three_point is never assigned in this class, so this case only runs for a view that
		// carries that id and has this listener.
		case R.id.three_point:
			View view_text = LayoutInflater.from(context).inflate(R.layout.del_popwindow, null);
			pop = new PopupWindowuitl();
			pop.showPupopWindow(view_text, popupParent);
			del_step = (TextView) view_text.findViewById(R.id.del_step);
			// Passes the page index, not the list index, to the delete button.
			del_step.setTag(pager.getCurrentItem());
			del_step.setOnClickListener(this);
			break;

		}
	}

	/**
	 * The rotation is quarterTurns % 4 quarter turns: 0, 90, 180 or 270 degrees. The width and height come
	 * from the field bitmap, not from img, so img must have the same size as the field bitmap.
	 */
	public Bitmap imgRoat(Bitmap img) {
		Matrix matrix = new Matrix();
		// 5 presses give 5 % 4 = 1, so a 90 degree turn.
		matrix.postRotate((quarterTurns % 4) * 90);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		return Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
	}

	/**
	 * Builds a focusable popup that fills the width and the height below the status bar, so an
	 * EditText inside it can take the keyboard.
	 */
	private void showPopupWindow(View v, View layout) {
		// Stored in popu, so only the most recent full-screen popup can be dismissed through the
		// field.
		popu = new PopupWindow(layout, LayoutParams.MATCH_PARENT, ScreenUtils
				.getScreenHeight(context)
				- STATUS_HEIGHT, true);
		popu.setTouchable(true);
		// Returning false lets every touch go on to the popup's normal handling.
		popu.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		popu.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		// Alpha 140 of 255 makes the black backdrop about 55% opaque.
		popu.getBackground().setAlpha(140);

		// Anchored on item_view, the last step page addView built, not on v; gravity bottom with a
		// y offset of -1000.
		popu.showAtLocation(item_view, Gravity.BOTTOM, 0, -1000);
	}

	/**
	 * Picks any image from the gallery; the result arrives under PHOTO.
	 */
	public void photo() {
		Intent intent1 = new Intent(Intent.ACTION_PICK);
		intent1.setType("image/*");
		startActivityForResult(intent1, PHOTO);
	}

	/**
	 * The camera writes the full photo to image.png in external storage, where the CAMERA result
	 * reads it back.
	 */
	public void camera() {
		Intent intent = new Intent();
		Uri imageUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/image.png"));
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * Routes results by request code: 1 title, 2 intro, 99 step text, PHOTO gallery background,
	 * CAMERA camera background.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the hint icon is hidden and the new text is kept in name for the finish
		// result.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				first_input1.setVisibility(View.GONE);
				// With RESULT_OK, data is expected to carry extras; getExtras() on an intent
				// without extras returns null, and this line then throws.
				name = data.getExtras().getString("context");
				view_first_name.setText(name);
			}
		} else if (requestCode == 99) {
			// 编辑界面被取消时没有返回数据
			if (data != null) {
				String text = data.getStringExtra("context");
				// Writes to the step of the page shown on return, then rebuilds so its text view
				// shows the new text.
				list.get(pager.getCurrentItem() - 2).setStep_intro(text);
				addView();
				madapter.setdata();
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				first_input2.setVisibility(View.GONE);
				intro = data.getExtras().getString("context");
				view_first_intro.setText(intro);
			}
		} else if (requestCode == PHOTO) {
			// Halves the picked image, saves it under external storage as <millis>.png, and makes
			// it the background.
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (bitmap != null) {

						// e.g. 2000x1500 becomes 1000x750; the original is recycled right after,
						// since only the smaller copy is kept.
						smallBitmap = ImageTools.zoomBitmap(bitmap,
								bitmap.getWidth() / 2, bitmap.getHeight() / 2);
						bitmap.recycle();
						// 将内存中的图片存入SDCard
						String photoName = String.valueOf(System
								.currentTimeMillis());
						String path = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath();
						ImageTools.savePhotoToSDCard(smallBitmap, path,
								photoName);
						// Remembered so the finish button returns the new background in place of
						// img_back.
						back_Img_Path = path + "/" + photoName + ".png";
						backDrawable = ImageUtils.bitmapToDrawable(smallBitmap);

						background.setBackgroundDrawable(backDrawable);

					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == CAMERA) {
			// Reads the photo the camera wrote, turns it upright from its EXIF tag, and shrinks it
			// to a quarter size.
			if (resultCode == Activity.RESULT_OK) {
				// The orientation is read from the file before decoding, since BitmapFactory
				// ignores the EXIF tag.
				int degree = getBitmapDegree(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/image.png");
				Bitmap bitmap = BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/image.png");
				// A quarter of each side: 4000x3000 becomes 1000x750.
				Bitmap thumb_btp = zoomBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
				smallBitmap = getRotateBitmap(thumb_btp, degree);

				bitmap.recycle();
				FileUtil.saveBitmap(smallBitmap);
				// The saved file's path, read back from FileUtil, becomes the background path
				// returned on finish.
				back_Img_Path = FileUtil.path();
				backDrawable = ImageUtils.bitmapToDrawable(smallBitmap);
				background.setBackgroundDrawable(backDrawable);

			}
		}
	}

	/**
	 * Scales to the given size by separate x and y factors, so the aspect ratio changes when the
	 * two factors differ.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = width / w;
		float scaleHeight = height / h;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap
				.createBitmap(bitmap, 0, 0, w, h, matrix, true);

	}

	/**
	 * Rotates the whole bitmap; for 90 or 270 degrees the result has width and height swapped.
	 */
	public Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(),
				b.getHeight(), matrix, true);
	}

	/**
	 * Turns the EXIF orientation into 0, 90, 180 or 270 degrees; mirrored or unknown values and
	 * read failures all give 0.
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Stops playback still running when the screen closes.
	 */
	@Override
	protected void onDestroy() {
		if (myPlayer.isPlaying()) {
			myPlayer.stop();
		}
		super.onDestroy();
	}

	/**
	 * Returns a rotated copy and recycles bm; if the copy fails for lack of memory, bm is returned
	 * as it is and not recycled, so the caller may keep using only the returned bitmap.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * Serves viewContainter's views directly as pager pages, with each view serving as its own
	 * key.
	 */
	class Madapter extends PagerAdapter {
		/**
		 * POSITION_NONE tells the pager that every page has moved, so notifyDataSetChanged
		 * destroys and re-instantiates them all from viewContainter.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return viewContainter != null ? viewContainter.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After a delete the list can be one shorter than the pager's old count; for the last
			// old position it removes the view at position - 1, where get(position) would throw.
			if (viewContainter.size() == position) {
				((ViewPager) container).removeView(viewContainter
						.get(position - 1));
			} else {
				((ViewPager) container).removeView(viewContainter.get(position));
			}
		}

		/**
		 * Adds the stored view to the pager and returns that view as the key isViewFromObject
		 * checks by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewContainter.get(position),
					0);

			return viewContainter.get(position);

		}

		/**
		 * Same as notifyDataSetChanged; with POSITION_NONE it makes the pager recreate every page.
		 */
		public void setdata() {
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies an EditText's text into the step given at construction, and clears that step's voice
	 * path.
	 */
	class Watcher implements TextWatcher {
		int position;
		EditText set_way_text;

		public Watcher(int position, EditText set_way_text) {
			this.position = position;
			this.set_way_text = set_way_text;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Writes only while the field's tag still equals the constructed position, so a field
			// whose tag has changed does not write into another step.
			int pos = (Integer) set_way_text.getTag();

			if (position == pos) {
				list.get(position).setStep_intro(s.toString());
				list.get(position).setVoice_path("");
			}
		}
	}

}
