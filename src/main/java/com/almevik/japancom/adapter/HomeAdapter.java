/*
 * Builds the home screen as a fixed grid of eleven rows of category tiles. getView picks a layout
 * for each row position, and setData fills its one, two or three tiles with a category name in the
 * current language, an icon, a background colour and a click handler. Each tile handler calls back
 * the hosting activity with a category id. Row 2 instead wires the settings, share and advertising
 * buttons, and its settings dialog can change the shared language field, store it through
 * LanguageSharepreferance and report it through callback.updateText. The owner must assign
 * callback before any tile is tapped, and share actions run only once a listener has been
 * registered through setOnClickShareListener.
 */
package com.almevik.japancom.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.almevik.japancom.R;
import com.almevik.japancom.activity.CategoryActivity;
import com.almevik.japancom.activity.HomeActivity;
import com.almevik.japancom.database.PhraseDBHelper;
import com.almevik.japancom.model.Category;
import com.almevik.japancom.model.PhraseEntity;
import com.almevik.japancom.sharepreferance.LanguageSharepreferance;
import com.almevik.japancom.view.RobotoTextView;
import com.almevik.pads.model.Pads;
import com.almevik.pads.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The row count and layouts are fixed and do not follow the list; the category list is only read
 * by index, and indices 0 to 19 are all used, so it must hold at least 20 entries or binding
 * throws IndexOutOfBoundsException.
 */
public class HomeAdapter extends ArrayAdapter<Category> {

    private static final int LIST_PIC_SCREEN =0;
    private static final int VIEW_PIC_SCREEN = 1;
    private OnClickShareButtonListener mOnClickShareListener;
    private Pads mPads;
    /**
     * Kept as HomeActivity rather than a plain Context so getView can call getLayoutInflater and
     * viewUrl can start activities directly on it.
     */
    private HomeActivity context;
    private List<Category> categoryList;
    /**
     * Language code shared by every handler: tiles test it by substring, the settings dialog by
     * exact match, and a spinner choice overwrites it so rows bound afterwards use the new
     * language.
     */
    private String language;
    /**
     * Holds the favourites fetched by the most recent tap on the favourites tile, which are then
     * passed to CategoryActivity.
     */
    private List<PhraseEntity> phraseEntityList;
    private LanguageSharepreferance languageSharepreferance;
    /**
     * Fields rather than locals so the spinner listener can relabel them; they always refer to the
     * buttons of the most recently opened settings dialog.
     */
    private RobotoTextView btnShareApp,btnRateApp,btnOurApp;
    private RobotoTextView btnLanguage;
    int selector =0;
    /**
     * The resource id goes to the superclass only, because getView inflates its own layouts. The
     * list is stored by reference and read later by fixed index.
     */
    public HomeAdapter(HomeActivity context, int resource, List<Category> objects, String language) {
        super(context, resource, objects);
        this.context = context;
        this.categoryList = objects;
        this.language = language;
    }
    /**
     * Implemented by the host. startActivityPhrase receives a tile's category id (1 to 18, always
     * the list index plus one) with the current language, updateText receives a newly chosen
     * language, and hideToolbar is asked for by the search tile.
     */
    public interface OnListenerClick {
        void startActivityPhrase(int id, String language);
        void updateText(String language);
        void hideToolbar();
    }
    /**
     * Share actions raised by row 2 and by the settings dialog; both callers skip the call when no
     * listener is set.
     */
    public interface OnClickShareButtonListener{
        void onClickShareFacebook();

        void onClickShareOurApp();
    }
    /**
     * Public and assigned directly by the owner; tile and spinner handlers call it without a
     * guard, so it has to be set before the list becomes interactive.
     */
    public OnListenerClick callback;
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so each scroll
        // re-inflates and re-binds the row, including new click listeners.
        LayoutInflater inflater = context.getLayoutInflater();
        View row;
        // Position decides the layout: 0 and 9 use the three-tile layout, 1, 3, 6 and 7 two tiles,
        // 4 and 10 another two-tile layout, 5 and 8 a single tile, and 2 the settings and share
        // strip. The case bodies in setData depend on these layouts containing the matching ids.
        switch (position) {
            case 0:
            case 9:
                row = inflater.inflate(R.layout.item_home_1, parent, false);
                break;

            case 1:
            case 3:
            case 6:
            case 7:
                row = inflater.inflate(R.layout.item_home_2, parent, false);
                break;
            case 2:
                row = inflater.inflate(R.layout.item_home_6, parent, false);
                break;
            case 4:
            case 10:
                row = inflater.inflate(R.layout.item_home_4, parent, false);
                break;

            case 5:
            case 8:
                row = inflater.inflate(R.layout.item_home_3, parent, false);
                break;

            // With getCount fixed at 11, positions 0 to 10 each have their own case, so this
            // branch is only a fallback.
            default:
                row = inflater.inflate(R.layout.item_home_3, parent, false);
                break;
        }
        // The view type equals the position, so setData's switch effectively selects on row
        // position, for example position 4 binds case 4.
        int type = getItemViewType(position);
        setData(position, type, row);


        return (row);
    }

    /**
     * Fixed at 11 no matter how many categories the list holds, matching the eleven cases in
     * getView and setData.
     */
    @Override
    public int getCount() {
        return 11;
    }

    /**
     * Returns the position itself, so each of the eleven rows reports its own type number.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //thiet lap gia tri hien thi
    private void setData(int postition, int type, View view) {

        // Every possible tile view is looked up, but findViewById returns null for ids the
        // inflated layout lacks, so each case below touches only the views its layout contains;
        // case 2 touches none of these.
        LinearLayout llItem = (LinearLayout) view.findViewById(R.id.ll_item);
        LinearLayout llItem2 = (LinearLayout) view.findViewById(R.id.ll_item2);
        LinearLayout llItem3 = (LinearLayout) view.findViewById(R.id.ll_item3);
        RobotoTextView tvNameItem = (RobotoTextView) view.findViewById(R.id.tv_name_item);
        ImageView imgItem = (ImageView)view.findViewById(R.id.img_item);
        RobotoTextView tvNameItem2 = (RobotoTextView) view.findViewById(R.id.tv_name_item2);
        ImageView imgItem2 = (ImageView)view.findViewById(R.id.img_item2);
        RobotoTextView tvNameItem3 = (RobotoTextView) view.findViewById(R.id.tv_name_item3);
        ImageView imgItem3 = (ImageView)view.findViewById(R.id.img_item3);


        // Each case reads categories at fixed list indices and wires each tile to an id one above
        // that index; for example case 0 shows indices 0, 2 and 7 and sends ids 1, 3 and 8.
        switch (type) {
            case 0: {
                Category category =categoryList.get(0);
                Category category2 = categoryList.get(2);
                Category category3 = categoryList.get(7);

                // Substring matching: any code containing "vi" selects Vietnamese, otherwise any
                // containing "cn" selects Chinese, and every other code, "en" included, falls to
                // English.
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));
                    tvNameItem3.setText((category3.getmVietNamese()));

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));
                    tvNameItem3.setText((category3.getmChinese()));

                } else {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));
                    tvNameItem3.setText((category3.getmEnglish()));

                }
                imgItem.setImageResource(R.drawable.icon_gretting);
                imgItem2.setImageResource(R.drawable.icon_number);
                imgItem3.setImageResource(R.drawable.icon_food);

                // parseColor reads these as #AARRGGBB, so the leading ff makes each tile
                // background fully opaque.
                llItem.setBackgroundColor(Color.parseColor("#fff5a832"));
                llItem2.setBackgroundColor(Color.parseColor("#ffd64136"));
                llItem3.setBackgroundColor(Color.parseColor("#ff5fccff"));
                // Each tile sends its own category id with the language current at tap time,
                // because language is read inside the handler rather than when it is bound.
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(1,language);
                    }
                });
                llItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(3,language);
                    }
                });
                llItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(8,language);
                    }
                });

            }
            break;

            // Favourites (index 18) and search (index 19). Unlike the other cases the name branch
            // tests "en" explicitly and has no else, so a code matching none of vi, cn or en
            // leaves the texts from the layout.
            case 1: {
                Category category =categoryList.get(18);
                Category category2 = categoryList.get(19);
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));


                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));

                } else if (language.indexOf("en") != -1) {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));

                }
                    imgItem.setImageResource(R.drawable.icon_favorite);
                    imgItem2.setImageResource(R.drawable.search_icon);
                    llItem.setBackgroundColor(Color.parseColor("#ffbc1c48"));
                    llItem2.setBackgroundColor(Color.parseColor("#ff5cb65c"));
                    // Search opens no activity; it only asks the host to hide its toolbar and
                    // writes a log line.
                    llItem2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.hideToolbar();
                            Log.e("hen","search");
                        }
                    });
                    llItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A helper is opened for each tap with the current language, and it is
                            // closed right after the fetch, before any activity starts, so the
                            // list must be complete when fetchAllFavorites returns.
                            PhraseDBHelper dbhelper = new PhraseDBHelper(getContext(), language);
                            dbhelper.open();
                            phraseEntityList = new ArrayList<>();
                            phraseEntityList = dbhelper.fetchAllFavorites();
                            dbhelper.close();
                            // Only a null result shows the "Empty" toast; an empty list that is
                            // not null still opens CategoryActivity.
                            if (phraseEntityList == null) {
                                Toast.makeText(getContext(), "Empty", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(getContext(), CategoryActivity.class);
                                intent.putExtra("language",language);
                                // Passed under the keys "language" and "list". The cast needs the
                                // runtime list object to implement Serializable, otherwise it
                                // throws ClassCastException at tap time.
                                intent.putExtra("list", (Serializable) phraseEntityList);
                                getContext().startActivity(intent);
                            }
                        }
                    });

            }
            break;
            // This row shows no category data. The settings icon opens the language dialog, the
            // share button asks for a share, and both the advertisement item and the dictionary
            // icon raise onClickShareOurApp.
            case 2: {
                ImageView imgSetting = (ImageView) view.findViewById(R.id.img_setting);
                ImageView mShareButton = (ImageView) view.findViewById(R.id.img_facebook);
                imgSetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingdialog();
                        }
                    });
                mShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guarded, so until setOnClickShareListener has been called these taps do
                        // nothing.
                        if (mOnClickShareListener != null) {
                            mOnClickShareListener.onClickShareFacebook();
                        }
                    }
                });
                view.findViewById(R.id.item_advertise).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            if (mOnClickShareListener != null) {
                                mOnClickShareListener.onClickShareOurApp();
                            }
                    }
                });
                // Sends the same onClickShareOurApp request as the advertisement item above, so
                // the host cannot tell the two apart.
                view.findViewById(R.id.img_dictionary).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnClickShareListener != null) {
                            mOnClickShareListener.onClickShareOurApp();
                        }
                    }
                });
            }
            break;
            // Index 1 gets id 2 and index 3 gets id 4.
            case 3: {
                Category category =categoryList.get(1);
                Category category2 = categoryList.get(3);
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));

                } else {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));

                }
                llItem.setBackgroundColor(Color.parseColor("#ff2e7bcd"));
                llItem2.setBackgroundColor(Color.parseColor("#ff414141"));
                imgItem.setImageResource(R.drawable.icon_conversation);
                imgItem2.setImageResource(R.drawable.icon_clock);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         callback.startActivityPhrase(2,language);
                    }
                });
                llItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(4,language);
                    }
                });

            }
            break;
            // The order is reversed here: the first tile shows index 8 with id 9, and the second
            // shows index 4 with id 5.
            case 4: {
                Category category =categoryList.get(8);
                Category category2 = categoryList.get(4);
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));

                } else {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));

                }

                llItem.setBackgroundColor(Color.parseColor("#ffc0392b"));
                llItem2.setBackgroundColor(Color.parseColor("#ffffb700"));
                imgItem.setImageResource(R.drawable.icon_shopping);
                imgItem2.setImageResource(R.drawable.icon_location);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(9,language);
                    }
                });
                llItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(5,language);
                    }
                });

            }
            break;
            // Single-tile row showing index 6, which opens id 7; only llItem exists in this
            // layout.
            case 5: {
                Category category =categoryList.get(6);

                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());

                } else {
                    tvNameItem.setText(category.getmEnglish());

                }
                llItem.setBackgroundColor(Color.parseColor("#ff741863"));
                imgItem.setImageResource(R.drawable.icon_accomodation);

                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(7,language);
                    }
                });

            }
            break;
            // Index 5 gets id 6 and index 9 gets id 10.
            case 6: {
                Category category =categoryList.get(5);
                Category category2 = categoryList.get(9);

                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));

                } else {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));

                }
                llItem.setBackgroundColor(Color.parseColor("#ff044b8d"));
                llItem2.setBackgroundColor(Color.parseColor("#ffde4b39"));
                imgItem.setImageResource(R.drawable.icon_transport);
                imgItem2.setImageResource(R.drawable.icon_color);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(6,language);
                    }
                });
                llItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(10,language);
                    }
                });

            }
            break;
            // Index 10 gets id 11 and index 11 gets id 12.
            case 7:
            {
                Category category =categoryList.get(10);
                Category category2 = categoryList.get(11);
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));

                } else {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));

                }
                llItem.setBackgroundColor(Color.parseColor("#ff95b232"));
                llItem2.setBackgroundColor(Color.parseColor("#fff3bf00"));
                imgItem.setImageResource(R.drawable.icon_building);
                imgItem2.setImageResource(R.drawable.icon_country);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(11,language);
                    }
                });
                llItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(12,language);
                    }
                });

            }
            break;

            // Single tile showing index 12, which opens id 13.
            case 8: {
                Category category =categoryList.get(12);
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());

                } else {
                    tvNameItem.setText(category.getmEnglish());

                }
                llItem.setBackgroundColor(Color.parseColor("#ff04aeda"));
                imgItem.setImageResource(R.drawable.icon_tourist);

                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(13,language);
                    }
                });

            }
            break;
            // Three tiles for indices 13, 14 and 15 with ids 14, 15 and 16.
            case 9: {
                Category category =categoryList.get(13);
                Category category2 = categoryList.get(14);
                Category category3 = categoryList.get(15);
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));
                    tvNameItem3.setText((category3.getmVietNamese()));

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));
                    tvNameItem3.setText((category3.getmChinese()));

                } else {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));
                    tvNameItem3.setText((category3.getmEnglish()));

                }

                llItem.setBackgroundColor(Color.parseColor("#ff00a94f"));
                llItem2.setBackgroundColor(Color.parseColor("#ff3678c0"));
                llItem3.setBackgroundColor(Color.parseColor("#ff454442"));
                imgItem.setImageResource(R.drawable.icon_family);
                imgItem2.setImageResource(R.drawable.icon_hearts);
                imgItem3.setImageResource(R.drawable.icon_emergency);


                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(14,language);
                    }
                });
                llItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(15,language);
                    }
                });

                llItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(16,language);
                    }
                });
                // This break sits inside the case block, yet it still leaves the switch, so case
                // 10 is not run.
                break;

            }

            // Last row: index 16 gets id 17 and index 17 gets id 18.
            case 10: {
                Category category =categoryList.get(16);
                Category category2 = categoryList.get(17);
                if (language.indexOf("vi") != -1) {
                    tvNameItem.setText(category.getmVietNamese());
                    tvNameItem2.setText((category2.getmVietNamese()));

                } else if (language.indexOf("cn") != -1) {
                    tvNameItem.setText(category.getmChinese());
                    tvNameItem2.setText((category2.getmChinese()));

                } else {
                    tvNameItem.setText(category.getmEnglish());
                    tvNameItem2.setText((category2.getmEnglish()));

                }

                llItem.setBackgroundColor(Color.parseColor("#ff8b0189"));
                llItem2.setBackgroundColor(Color.parseColor("#ffaa3f41"));
                imgItem.setImageResource(R.drawable.icon_sick);
                imgItem2.setImageResource(R.drawable.icon_ear);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(17,language);
                    }
                });

                llItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.startActivityPhrase(18,language);

                    }
                });
            }
            break;

        }

    }
    /**
     * Builds a new Dialog on every tap of the settings icon. It has no title, and its transparent
     * window background lets the layout's own background show. Buttons are then bound, labels are
     * set for the current language, and the spinner listener is installed last so the labels set
     * here serve as the starting state.
     */
    private void settingdialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_setting);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        Spinner spnLanguage = (Spinner) dialog.findViewById(R.id.sprinnerLanguage);
       btnShareApp = (RobotoTextView) dialog.findViewById(R.id.btn_share_app);
        btnRateApp = (RobotoTextView) dialog.findViewById(R.id.btn_rate_app);
        btnOurApp = (RobotoTextView) dialog.findViewById(R.id.btn_our_app);
        btnLanguage = (RobotoTextView) dialog.findViewById(R.id.tv_language);


        // Reuses the same share callback as row 2's share button, so the host handles both in one
        // place.
        btnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickShareListener != null) {
                    mOnClickShareListener.onClickShareFacebook();
                }
            }
        });
        // Opens a store developer listing in whatever app handles ACTION_VIEW for that URL.
        btnOurApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUrl(String.format("https://play.google.com/store/apps/developer?id=%s",
                        "EXAMPLE+STUDIO+CO"));
            }
        });
        // Opens this app's store page, built from its package name, through the same viewUrl path.
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUrl(String.format("https://play.google.com/store/apps/details?id=%s",
                        "com.almevik.japancom"));
            }
        });
        // Exact match here, unlike the substring tests on tiles. The spinner order must stay vi =
        // 0, en = 1, cn = 2. Any other code leaves the spinner at its default and the labels from
        // the layout.
        if("vi".equals(language)) {
            spnLanguage.setSelection(0);
            btnLanguage.setText(R.string.language_vi);
            btnShareApp.setText(R.string.share_app_vi);
            btnRateApp.setText(R.string.rate_app_vi);
            btnOurApp.setText(R.string.our_app_vi);
        }


        if("en".equals(language)){
            spnLanguage.setSelection(1);
            btnLanguage.setText(R.string.language_english);
            btnShareApp.setText(R.string.share_app_en);
            btnRateApp.setText(R.string.rate_app_en);
            btnOurApp.setText(R.string.our_app_en);



        }

        if("cn".equals(language)){
            spnLanguage.setSelection(2);
            btnOurApp.setText(R.string.our_app_cn);
            btnLanguage.setText(R.string.language_cn);
            btnShareApp.setText(R.string.share_app_cn);
            btnRateApp.setText(R.string.rate_app_cn);

        }
        // Created each time the dialog opens; it is used only by the spinner listener to store the
        // chosen code.
        languageSharepreferance=new LanguageSharepreferance(getContext());
        // A Spinner can report its initial selection once it is laid out, so opening the dialog
        // may run this with the current position and simply store the same language again.
        spnLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    languageSharepreferance.setLanguage("vi");
                    // Overwrites the adapter-wide field, so rows bound afterwards, and tile
                    // handlers tapped afterwards, use the new code; rows already on screen keep
                    // their text until getView runs again.
                    language="vi";
                    btnLanguage.setText(R.string.language_vi);
                    btnShareApp.setText(R.string.share_app_vi);
                    btnRateApp.setText(R.string.rate_app_vi);
                    btnOurApp.setText(R.string.our_app_vi);

                }else if(position==1){
                    languageSharepreferance.setLanguage("en");
                    language="en";
                    btnLanguage.setText(R.string.language_english);
                    btnOurApp.setText(R.string.our_app_en);
                    btnShareApp.setText(R.string.share_app_en);
                    btnRateApp.setText(R.string.rate_app_en);

                }else if(position==2){
                    languageSharepreferance.setLanguage("cn");
                    language="cn";
                    btnOurApp.setText(R.string.our_app_cn);
                    btnLanguage.setText(R.string.language_cn);
                    btnShareApp.setText(R.string.share_app_cn);
                    btnRateApp.setText(R.string.rate_app_cn);


                }
                // Called for every selection, including positions outside 0 to 2 where language
                // stays unchanged, so the host receives the current code either way.
                callback.updateText(language);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.show();
    }
    /**
     * An empty URL is ignored. Otherwise an ACTION_VIEW intent is started from the held activity,
     * and if no app can handle it startActivity throws ActivityNotFoundException.
     */
    private void viewUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            this.context.startActivity(i);
        }
    }
    /**
     * Replaces any previous listener; passing null makes all share and advertise taps do nothing
     * again.
     */
    public void setOnClickShareListener(OnClickShareButtonListener onClickShareListener){
        this.mOnClickShareListener = onClickShareListener;
    }
}
