/*
 * Binds verse models into rows that show an optional section title, the verse number, and the
 * verse text with words containing "jesus" in red, plus a hidden dictionary panel. Long-pressing a
 * verse adds it to or removes it from the static BibleReader.shareList and highlights the row.
 * Selecting text hands off to VerseActionModeCallback, which fills the panel through
 * DictionaryLookupTask. For a row that is not highlighted, a bookmark colour beats the adapter's
 * textColor, which beats the default darkLight colour. Display settings are public fields read on
 * every bind.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.references.CrossReferenceDialog;
import app.bible.reader.AppPreferences;
import common.utils.AppUtils;
import com.pelvatro.BibleReader;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.List;

public class VerseAdapter extends RecyclerView.Adapter {

    /**
     * Inner, non-static class, so the callback and lookup classes can reach the adapter through
     * it. Child views are looked up once per inflated row.
     */
    public class VerseViewHolder extends RecyclerView.ViewHolder {
        public TextView verseText;
        public TextView verseNumberText;
        public LinearLayout verseRoot;
        public TextView titleText;
        public LinearLayout titleRoot;
        public RelativeLayout dictionaryContent;
        public TextView wordText;
        public TextView wordMeaningText;
        public ProgressBar dictionarySpinner;
        public ImageButton dictionaryCloseButton;
        public ImageView bubbleImage;

        public VerseViewHolder(View view) {
            super(view);
            verseText = view.findViewById(R.id.englishText);
            verseNumberText = view.findViewById(R.id.englishVerse);
            verseRoot = view.findViewById(R.id.englishRoot);
            titleText = view.findViewById(R.id.title);
            titleRoot = view.findViewById(R.id.title_root);
            dictionaryContent = view.findViewById(R.id.dictionary_content);
            wordText = view.findViewById(R.id.word);
            wordMeaningText = view.findViewById(R.id.word_meaning);
            dictionarySpinner = view.findViewById(R.id.dictionary_spinner);
            dictionaryCloseButton = view.findViewById(R.id.dictionary_close);
            bubbleImage = view.findViewById(R.id.bubble_image);
        }
    }

    /**
     * Positions index straight into this list. setVerses swaps the whole list and rebinds every
     * row.
     */
    public List<BibleTextModel> verses;
    public Context context;
    public Resources resources;
    /**
     * Passed to TextView.setTextSize(float), so the value is in scaled pixels (sp).
     */
    public int textSize = 16;
    public Typeface typeface;
    public AppPreferences preferences;
    /**
     * 0 means no custom colour. Every branch below treats 0 as unset and falls back to darkLight.
     */
    public int textColor = 0;
    /**
     * Applied only together with textColor, and only to verses without a bookmark colour.
     */
    public float textAlpha = 1.0f;
    /**
     * When true, rows get a transparent background and no long-press selection.
     */
    public boolean highlightsHidden = false;

    public VerseAdapter(Context context, List<BibleTextModel> verses) {
        this.context = context;
        this.verses = verses;
        resources = context.getResources();
        preferences = AppPreferences.getInstance();
    }

    public void setVerses(List<BibleTextModel> verses) {
        this.verses = verses;
        notifyDataSetChanged();
    }

    /**
     * Null restores the typeface that AppUtils.getTypeface returns for "0" on the next bind.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        notifyDataSetChanged();
    }

    /**
     * Dark mode is on if the darkModeKey preference is the string "true" or the static Constants
     * flag is set. Without a preferences instance, it is off.
     */
    public boolean isDarkMode() {
        return preferences != null && (preferences.getString("darkModeKey")
                .equals("true") || Constants.isDarkModeEnabled);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VerseViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.english_text_reader_single_row, parent, false));
    }

    /**
     * When highlighting, the color argument is ignored: the row gets the foreign highlight
     * background, and the text turns black only when a custom textColor is set. When not
     * highlighting, the row turns transparent and the text takes the given bookmark colour, else
     * textColor, else darkLight. Every call ends by refreshing the share menu, since selection
     * changes shareList.
     */
    public final void applyHighlight(VerseViewHolder holder,
                                boolean highlight, int color) {

        if (highlight) {
            if (textColor == 0) {
                holder.verseRoot.setBackgroundColor(resources
                        .getColor(R.color.foreign_highlight_color));
            } else {
                holder.verseRoot.setBackgroundColor(
                        resources.getColor(R.color.foreign_highlight_color)
                );
                holder.verseText.setTextColor(resources.getColor(R.color.black));
            }
        } else {
            holder.verseRoot.setBackgroundColor(resources.getColor(android.R.color.transparent));
            holder.verseText.setTextIsSelectable(true);
            if (color != 0) {
               holder.verseText.setTextColor(color);
            } else {
                if (textColor == 0) {
                    holder.verseText.setTextColor(resources.getColor(R.color.darkLight));
                } else {
                    holder.verseText.setTextColor(textColor);
                }
            }
        }

        // update share icon visibility
        BibleReader.updateShareMenuVisibility();
    }

    /**
     * Sets the plain verse text, hides the panel, and then lets bindVerseText rebuild the spans.
     * This drops the selection highlight painted by VerseActionModeCallback while keeping the red
     * words and the reference link.
     */
    public void closeDictionary(VerseViewHolder holder, BibleTextModel model,
                                 View view) {

        holder.verseText.setText(model.verseText);
        holder.dictionaryContent.setVisibility(View.GONE);
        bindVerseText(model, holder);
    }

    /**
     * Returns true on every path, so the long press counts as handled. Entries match by verse
     * number and the isEnglish flag. For example, with verses 3 and 7 in the list, long-pressing 7
     * removes it and unhighlights the row in its bookmark colour, while long-pressing 5 appends a
     * new ShareModel and highlights the row.
     */
    public boolean toggleVerseSelection(BibleTextModel model, int color, VerseViewHolder holder,
                                        View view) {
        // An empty list needs no search: the verse is added and highlighted at once.
        if (BibleReader.shareList.size() < 1) {
            BibleReader.shareList.add(new ShareModel(true, model.verseNumber,
                    model.verseText, color, model.bookmarkCode)
            );
            applyHighlight(holder, true, 0);
            return true;
        }

        int pos = -1;

        // The loop stops at the first match, so one long press removes only one entry.
        for (int i = 0; i < BibleReader.shareList.size(); i++) {
            if (BibleReader.shareList.get(i).versenum == model.verseNumber &&
                    BibleReader.shareList.get(i).isEnglish) {
                pos = i;
                break;
            }
        }

        if (pos > -1) {
            // remove verse from share list
            BibleReader.shareList.remove(pos);
            applyHighlight(holder, false, color);
            return true;
        }

        BibleReader.shareList.add(new ShareModel(true, model.verseNumber,
                model.verseText, color, model.bookmarkCode));
        applyHighlight(holder, true, 0);
        return true;
    }

    /**
     * With cross references, " ↷ Reference" is appended and the word Reference becomes a link that
     * opens CrossReferenceDialog. For "In the beginning" (16 characters), the link covers offsets
     * 19 to 28. The verse colour is then set from its bookmark, or set to darkLight when neither a
     * bookmark nor a textColor exists.
     */
    public final void bindVerseText(final BibleTextModel model,
            final VerseViewHolder holder) {
        if (model.crossReferences != null && model.crossReferences.size() > 0) {

            String verseFinal = model.verseText + " ↷ Reference";

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    CrossReferenceDialog dialog = new CrossReferenceDialog();
                    // The cast requires the adapter's context to be an AppCompatActivity.
                    dialog.show((AppCompatActivity) context, model, true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the link
                    // is drawn at R.dimen.sp_8 as getDimension already converted it to pixels.
                    ds.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.sp_8),
                            resources.getDisplayMetrics()));
                }
            };

            // add a cross reference link
            SpannableString spannableString = new SpannableString(verseFinal);
            spannableString.setSpan(span, verseFinal.indexOf("Reference"), verseFinal.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int pos = 0;
            String[] words = verseFinal.split(" ");
            // show the word jesus in red
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

            for (String word : words) {
                if (word.toLowerCase().contains("jesus")) {
                    spannableString.setSpan(CharacterStyle.wrap(foregroundColorSpan), pos, pos + word.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                pos += word.length() + 1;
            }

            // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
            holder.verseText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.verseText.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(model.verseText);

            int pos = 0;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            String[] words = model.verseText.split(" ");
            for (String word : words) {
                if (word.toLowerCase().contains("jesus")) {
                    spannableString.setSpan(CharacterStyle.wrap(foregroundColorSpan), pos, pos + word.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                pos += word.length() + 1;
            }

            holder.verseText.setText(spannableString);
        }

        // use the bookmark color if the verse is bookmarked
        if (!model.bookMarkColor.equals("")) {
            // A bookmark name that getBackgroundColor maps to 0 leaves the current text colour in
            // place.
            int newColor = MyApplication.getBackgroundColor(resources,
                    model.bookMarkColor);
            if (newColor != 0) {
                holder.verseText.setTextColor(newColor);
            }
        } else {
            // With a custom textColor nothing is set here, so onBindViewHolder applies textColor
            // afterwards.
            if (textColor == 0) {
                holder.verseText.setTextColor(resources.getColor(R.color.darkLight));
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        final VerseViewHolder holder = (VerseViewHolder) rawHolder;
        // The bound position is used; the adapter position can be NO_POSITION while updates are
        // pending.
        final BibleTextModel model = verses.get(position);

        // bookmark color of the verse, 0 if it has none
        int color = 0;
        // Resolved before the title and text, because both applyHighlight and the closing
        // textColor check depend on it.
        if (!(model.bookMarkColor.equals(""))) {
            color = MyApplication.getBackgroundColor(resources, model.bookMarkColor);
        }

        if (model.title != null) {
            if (!model.title.trim().equals("") && model.title.length() < 50) {
                holder.titleText.setText(model.title);
                holder.titleRoot.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setText("");
                holder.titleRoot.setVisibility(View.GONE);
            }
        } else {
            holder.titleText.setText("");
            holder.titleRoot.setVisibility(View.GONE);
        }

        // Only dark mode recolours the title, the verse number and the bubble image.
        if (isDarkMode()) {
            holder.titleText.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            holder.verseNumberText.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            holder.titleText.setBackground(resources.getDrawable(R.drawable
                    .bible_title_background_dark_mode));
            holder.bubbleImage.setColorFilter(resources.getColor(R.color.darkModeEnglish));
        }

        // Runs before applyHighlight, so the highlight colours set later take precedence over the
        // ones set here.
        bindVerseText(model, holder);

        holder.verseText.setTextSize(textSize);
        holder.verseNumberText.setText(String.valueOf(model.verseNumber));
        if (typeface != null) {
            holder.verseText.setTypeface(typeface);
            holder.verseNumberText.setTypeface(typeface);
        } else {
            holder.verseText.setTypeface(AppUtils.getTypeface(context, "0"));
            holder.verseNumberText.setTypeface(AppUtils.getTypeface(context, "0"));
        }

        // The close button restores the verse text of the model this row is bound to.
        holder.dictionaryCloseButton.setOnClickListener(view -> closeDictionary(holder, model, view));

        // support copy and dictionary feature
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each bind installs a new callback tied to this holder and model, so a recycled row
            // looks words up against the verse it now shows.
            holder.verseText.setCustomSelectionActionModeCallback(
                    new VerseActionModeCallback(this, holder, model)
            );
        }

        // support verse selection if highlights are not hidden
        if (!highlightsHidden) {

            boolean selected = false;
            // Matches by verse number alone, unlike toggleVerseSelection, which also checks
            // isEnglish. The scan runs through the whole list.
            for (int i = 0; i < BibleReader.shareList.size(); i++) {
                if (BibleReader.shareList.get(i).versenum == model.verseNumber) {
                    selected = true;
                }
            }
            // highlight only if it was previously selected
            if (selected) {
                applyHighlight(holder, true, 0);
            } else {
                applyHighlight(holder, false, color);
            }

            // add the height of this verse to the total
            Constants.englishHeight = Constants.englishHeight + holder.verseRoot.getHeight();

            // Copied into a final local because lambdas can capture only effectively final
            // variables.
            final int finalColor = color;
            holder.verseText.setOnLongClickListener(view -> {
                return toggleVerseSelection(model, finalColor, holder, view);
            });
        } else {
            // A holder bound while highlights showed keeps neither its highlight nor its long press.
            holder.verseRoot.setBackgroundColor(resources.getColor(android.R.color.transparent));
            holder.verseText.setOnLongClickListener(null);
        }

        // Runs last, so a custom textColor and alpha override the colours set by bindVerseText and
        // applyHighlight, except on bookmarked verses, whose colour stays.
        if (textColor != 0 && color == 0) {
            holder.verseText.setTextColor(textColor);
            holder.verseText.setAlpha(textAlpha);
        }
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

}
