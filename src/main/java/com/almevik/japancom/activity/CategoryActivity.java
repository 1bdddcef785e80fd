/*
 * Shows a list of phrases passed in through intent extras as an accordion-style expandable list,
 * with one group per phrase. Each group shows the phrase in the chosen language and a favorite
 * star. Its one child row shows the Japanese text and its romaji, and has a play button. Favorite
 * state is read and written through a PhraseDBHelper, which is opened in onCreate and closed in
 * onDestroy. Audio comes from a raw resource named after the phrase's voice plus "_f", and the
 * adapter holds a single MediaPlayer that it releases before creating the next one and again in
 * onDestroy.
 */
package com.almevik.japancom.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.almevik.japancom.R;
import com.almevik.japancom.database.PhraseDBHelper;
import com.almevik.japancom.model.PhraseEntity;
import com.almevik.japancom.util.AnimatedExpandableListView;
import com.almevik.japancom.util.PrefUtils;
import com.almevik.japancom.view.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
	private AnimatedExpandableListView listView;
	private List<PhraseEntity> phraseEntityList;
	private CategoryAdapter adapter;
	private List<PhraseEntity> favoriteList;
	private PhraseDBHelper dbhelper;
	private int mIdCategory;
	/**
	 * Index of the group most recently expanded through the click handler; it starts at 0 even
	 * though no group is open yet.
	 */
	private int expandedGroup = 0;
	private String mLanguage;
	/**
	 * Toggled by the star click handler: true after a removal and false after an add.
	 */
	private boolean checkFavorite= true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		favoriteList = new ArrayList<PhraseEntity>();
		// This language string picks the database the helper opens and the column used for group
		// titles.
		mLanguage = getIntent().getExtras().getString("language");
		dbhelper = new PhraseDBHelper(this, mLanguage);
		// The helper stays open for the whole activity because getGroupView queries favorite state
		// on every bind.
		dbhelper.open();
		// This is an unchecked cast, so the "list" extra must hold PhraseEntity objects.
		phraseEntityList = (List<PhraseEntity>) getIntent().getExtras().get(
				"list");

		final List<GroupItem> items = new ArrayList<GroupItem>();

		// Group i is built from entry i, so a group position also indexes phraseEntityList, which
		// the child audio lookup relies on.
		for (int i = 0; i < phraseEntityList.size(); i++) {
			GroupItem item = new GroupItem();
			// Matching is by substring and "vi" is tested first. For example, "en_US" gives
			// English, and any string containing neither "vi" nor "en" gives Chinese.
			if (mLanguage.indexOf("vi") != -1)
				item.title = phraseEntityList.get(i).getVietnamese();
			else if (mLanguage.indexOf("en") != -1)
				item.title = phraseEntityList.get(i).getEnglish();
			else
				item.title = phraseEntityList.get(i).getChinese();
			item.id = phraseEntityList.get(i).getId();
			ChildItem child = new ChildItem();
			child.title = phraseEntityList.get(i).getJapan();
			child.hint = phraseEntityList.get(i).getRomaji();
			item.items.add(child);
			items.add(item);
		}
		adapter = new CategoryAdapter(this, phraseEntityList);
		adapter.setData(items);
		listView = (AnimatedExpandableListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// Keeps at most one group open through clicks. For example, with group 2 open, tapping 5
		// collapses 2, expands 5 and sets expandedGroup to 5. Returning true consumes the click so
		// the default expand does not also run.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroupWithAnimation(groupPosition);
				} else {
					if (expandedGroup != groupPosition)
						listView.collapseGroupWithAnimation(expandedGroup);
					listView.expandGroupWithAnimation(groupPosition);
					expandedGroup = groupPosition;
				}
				return true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases any playing MediaPlayer before the helper is closed.
		adapter.stopAudio();
		dbhelper.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reads the stored count and saves it plus one, so every back press from this screen
		// increments it.
		PrefUtils.savePreferences(this, PrefUtils.getCount(this) + 1);
	}

	private static class GroupItem {
		String title;
		long id;
		List<ChildItem> items = new ArrayList<ChildItem>();
	}

	private static class ChildItem {
		String title;
		String hint;
	}

	private static class ChildHolder {
		RobotoTextView title;
		RobotoTextView hint;
		ImageButton imgPlay;
		LinearLayout mChildItem;

	}

	private static class GroupHolder {
		RobotoTextView title;
		RobotoTextView tvFavorite;
	}

	private class CategoryAdapter extends
			AnimatedExpandableListView.AnimatedExpandableListAdapter implements
			MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
		private LayoutInflater inflater;
		/**
		 * This field shadows the activity's list of the same name; the constructor points it at
		 * that same list.
		 */
		List<PhraseEntity> phraseEntityList = new ArrayList<PhraseEntity>();
		private List<GroupItem> items;
		private MediaPlayer audioPlayer;
		private Context mContext;

		public CategoryAdapter(Context context, List<PhraseEntity> list) {
			inflater = LayoutInflater.from(context);
			phraseEntityList = list;
			mContext = context;
		}

		public void setData(List<GroupItem> items) {
			this.items = items;
		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).items.get(childPosition);
		}

		/**
		 * Child and group ids are plain positions, which hasStableIds reports as stable.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		/**
		 * Follows the view-holder pattern: a recycled view reuses the holder in its tag. Both
		 * click listeners are reattached on every bind, so the groupPosition they capture matches
		 * the item being shown.
		 */
		@Override
		public View getRealChildView(final int groupPosition, final int childPosition,
				boolean b, View convertView, ViewGroup parent) {
			final ChildHolder holder;
			final ChildItem item = getChild(groupPosition, childPosition);
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.item_category, parent,
						false);
				holder.title = (RobotoTextView) convertView
						.findViewById(R.id.tv_japan);
				holder.hint = (RobotoTextView) convertView
						.findViewById(R.id.tv_romaji);
				holder.imgPlay = (ImageButton) convertView
						.findViewById(R.id.btn_play);
				holder.mChildItem = (LinearLayout) convertView
						.findViewById(R.id.child_item);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			holder.title.setText(item.title);
			holder.hint.setText(item.hint);

			// Releases the previous player first, so only one clip plays at a time.
			holder.imgPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (audioPlayer != null && audioPlayer.isPlaying()) {

					}
					stopAudio();

					// Looks up the raw resource by name, so a voice value of "hello" loads
					// raw/hello_f. MediaPlayer.create returns a player that is already prepared,
					// which is why Prepare.onPrepared is called directly instead of being
					// registered as a listener.
					audioPlayer = MediaPlayer.create(mContext, mContext
							.getResources().getIdentifier(
									phraseEntityList.get(groupPosition)
											.getVoice()
											+ "_f", "raw",
									mContext.getPackageName()));
					audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					new Prepare(holder.imgPlay).onPrepared(audioPlayer);
					audioPlayer.setOnCompletionListener(new Complete(
							holder.imgPlay));

				}
			});
			// Tapping anywhere on the child row starts the same playback as the play button.
			holder.mChildItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (audioPlayer != null && audioPlayer.isPlaying()) {

					}
					stopAudio();
					audioPlayer = MediaPlayer.create(mContext, mContext
							.getResources().getIdentifier(
									phraseEntityList.get(groupPosition)
											.getVoice()
											+ "_f", "raw",
									mContext.getPackageName()));
					audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					new Prepare(holder.imgPlay).onPrepared(audioPlayer);
					audioPlayer.setOnCompletionListener(new Complete(
							holder.imgPlay));
				}
			});

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).items.size();
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {

			final GroupHolder holder;
			GroupItem item = getGroup(groupPosition);
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.group_item, parent,
						false);
				holder.title = (RobotoTextView) convertView
						.findViewById(R.id.textTitle);
				holder.tvFavorite = (RobotoTextView) convertView
						.findViewById(R.id.btn_favorite);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			// Copied into a final local so the star listener can use it after this bind returns.
			final long id = item.id;
			holder.title.setText(item.title);
			// The star is set from the database on each bind, so a recycled view never keeps the
			// previous row's star.
			if (dbhelper.getFavorite(id) == 1) {
				holder.tvFavorite.setBackgroundResource(R.drawable.ic_star_red);
			} else
				holder.tvFavorite.setBackgroundResource(R.drawable.ic_star);

			holder.tvFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rereads the stored state at click time and flips it, updating the icon and
					// the database together.
					if (dbhelper.getFavorite(id) == 1) {
						holder.tvFavorite.setBackgroundResource(R.drawable.ic_star);
						dbhelper.removeFavorite(id);
						checkFavorite = true;
					} else {
						holder.tvFavorite.setBackgroundResource(R.drawable.ic_star_red);
						dbhelper.addFavorite(id);
						checkFavorite = false;
					}
					
				}
			});

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
		}

		@Override
		public void onCompletion(MediaPlayer mp) {

		}

		/**
		 * Starts the adapter's current audioPlayer rather than the argument, then switches the
		 * button to the speaking icon.
		 */
		class Prepare implements MediaPlayer.OnPreparedListener {
			private final ImageButton btnPlay;

			Prepare(ImageButton imageButton) {
				btnPlay = imageButton;
			}

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				audioPlayer.start();
				btnPlay.setImageResource(R.drawable.ic_speak);
				btnPlay.invalidate();
			}
		}

		/**
		 * Restores the black speaker icon on the button when playback ends.
		 */
		class Complete implements MediaPlayer.OnCompletionListener {
			private final ImageButton btnPlay;

			Complete(ImageButton imageButton) {
				btnPlay = imageButton;
			}

			@Override
			public void onCompletion(MediaPlayer mp) {
				btnPlay.setImageResource(R.drawable.ic_speak_black);
				btnPlay.invalidate();
			}
		}

		/**
		 * Nulling the field after release makes repeated calls do nothing and lets the next click
		 * create a fresh player.
		 */
		public void stopAudio() {
			if (audioPlayer != null) {
				audioPlayer.release();
				audioPlayer = null;
			}

		}

	}

}
