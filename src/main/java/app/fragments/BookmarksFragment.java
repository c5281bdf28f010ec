/*
 * Lists bookmarks saved in the local database and lets the user open, sync or delete each one.
 * Each resume opens the database on a new thread, adds the sync columns, loads all bookmarks and
 * swaps them into the bookmarks field on the UI thread; the inner adapter reads that field for
 * every row. For a signed-in user, each bound row whose syncStatus is not above zero is sent to
 * the server while its sync icon spins. A long press opens a confirmation popup. Its yes path
 * clears the bookmark's marks in every Bible version table, deletes the bookmark's my_bookmarks
 * row and, after a short delay, removes it from the list.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.data.BibleDatabase;
import app.bible.data.DatabaseHelper;
import app.bible.reader.AppPreferences;
import app.data.ui.LoadingDialog;
import app.data.ui.MessagePopupHelper;
import app.data.ui.PopupDialogFragment;

import com.pelvatro.BibleReader;
import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import common.utils.AppUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarksFragment extends Fragment
{
    public RecyclerView bookmarksRecycler;
    /**
     * Null until the first background load in onResume finishes; getItemCount treats null as
     * empty, and refreshEmptyState treats it as no bookmarks.
     */
    public List<Bookmark> bookmarks;
    public BookmarkAdapter adapter;
    public TextView emptyText;
    /**
     * Created in onViewCreated, shown while a delete runs, and dismissed in onPause.
     */
    public LoadingDialog progressDialog;
    /**
     * Confirmation popup for the most recently long-pressed row; the delete listener and onPause
     * both dismiss it.
     */
    public PopupDialogFragment confirmDialog;
    public Context context;
    public Resources resources;
    public DatabaseHelper dbHelper;
    /**
     * Reassigned from dbHelper before each use, both in onResume's loader thread and in the delete
     * path, which closes it afterward.
     */
    public SQLiteDatabase database;
    public AppPreferences prefs;
    public LinearLayout rootLayout;
    public View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
         rootView = inflater.inflate(R.layout.bookmarks_fragment,container,false);
         return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        context = getContext();
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        progressDialog = new LoadingDialog(context);
        emptyText = view.findViewById(R.id.no_math);
        rootLayout = view.findViewById(R.id.root);
        resources = context.getResources();

        prefs = AppPreferences.getInstance();
        if(prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
        {
            applyDarkMode();
        }

        // Closed right after the dark-mode setup; every later use gets a fresh writable handle
        // first.
        database.close();

        bookmarksRecycler = view.findViewById(R.id.bookmarkRecyclerView);
        bookmarksRecycler.setLayoutManager(new LinearLayoutManager(context));
        bookmarksRecycler.hasFixedSize();
        // The adapter reads the fragment's bookmarks field when rows are bound, not this argument,
        // so rows appear once onResume assigns the field and notifies the adapter.
        adapter = new BookmarkAdapter(bookmarks);
        bookmarksRecycler.setAdapter(adapter);
    }

    public final void refreshEmptyState()
    {
        // Posted to the main looper so the background loader thread can call this; views may only
        // be changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(emptyText != null)
                {
                    if(bookmarks != null && bookmarks.size() > 0)
                    {
                        emptyText.setVisibility(View.GONE);
                    } else
                      {
                          emptyText.setVisibility(View.VISIBLE);
                      }
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(confirmDialog != null)
        {
            confirmDialog.dismiss();
        }

        if(progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Schema updates and loading run off the UI thread; the list is swapped in and the adapter
        // is told together on the UI thread.
        new Thread(() ->
        {
            database = dbHelper.getWritableDatabase();
            // These run before getAllBookmarks on every resume, so the columns are added before
            // any bookmark is read.
            dbHelper.addBookmarkSyncColumns(database);
            dbHelper.addNoteSyncColumns(database);
            dbHelper.addVoiceNoteSyncColumns(database);

            List<Bookmark> loaded = dbHelper.getAllBookmarks(database);
            try
            {
                // getActivity is null once the fragment is detached; requireNonNull then throws,
                // the exception is logged, and the loaded list is dropped.
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> { bookmarks = loaded; adapter.notifyDataSetChanged(); });
            } catch(NullPointerException e)
            {e.printStackTrace();}
            // Posted after the list swap, from the same thread to the same main queue, so the
            // empty check sees the new list; it still runs when the swap was dropped.
            refreshEmptyState();
        }).start();


        // The same theme check as at creation; light mode uses listBackground for both the list
        // and the root.
        if(!AppPreferences.getInstance().getString("darkModeKey").equals("true") && !Constants.isDarkModeEnabled)
        {
            if(adapter != null && rootLayout != null)
            {
                bookmarksRecycler.setBackgroundColor(context.getResources()
                                                            .getColor(R.color.listBackground));
                // A null darkModeBackground makes onBindViewHolder use the light ripple and dark
                // title text.
                adapter.darkModeBackground = null;
                rootLayout.setBackgroundColor(getResources().getColor(R.color.listBackground));
                adapter.notifyDataSetChanged();
            }
        } else
           {
              applyDarkMode();
           }
        super.onResume();
    }

    public void applyDarkMode()
    {
        if(adapter != null && rootLayout != null)
        {
            bookmarksRecycler.setBackgroundColor(context.getResources()
                                                        .getColor(R.color.toolbarLight));
            // onBindViewHolder only tests this for null and loads the dark ripple itself, so rows
            // switch on the next redraw.
            adapter.darkModeBackground = context.getResources().getDrawable(R.drawable.book_list_ripple_dark_mode);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An inner, non-static adapter, so rows read the fragment's bookmarks, prefs, resources and
     * context fields directly.
     */
    public class BookmarkAdapter extends RecyclerView.Adapter {
        public Drawable darkModeBackground;

        public BookmarkAdapter(List<Bookmark> bookmarks) {

        }

        /**
         * Caches the row's views once, so binding does no lookups.
         */
        public class BookmarkViewHolder extends RecyclerView.ViewHolder
        {
            public TextView titleView, quoteView,dateView;
            public CircleImageView deleteIcon;
            public RelativeLayout rowRoot;
            public ImageView syncIcon,bookmarkIcon;

            public BookmarkViewHolder(View itemView)
            {
                super(itemView);

                titleView = itemView.findViewById(R.id.title);
                quoteView = itemView.findViewById(R.id.quot);
                dateView = itemView.findViewById(R.id.createdDate);
                rowRoot = itemView.findViewById(R.id.bookmarkRoot);
                deleteIcon = itemView.findViewById(R.id.deleteImageView);
                bookmarkIcon = itemView.findViewById(R.id.bookmark_icon);
                syncIcon = itemView.findViewById(R.id.sync_image);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookmarkViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.bookmark_single_row, parent,false));
        }

        /**
         * Builds a request holding the sync action and the bookmark's Gson JSON as data, starts
         * the icon spinning, and then sends the request on a new thread. SyncResponseCallback is
         * given the bookmark, icon and animation to handle the reply. A JSONException from
         * building the request is thrown before any animation starts or any request is sent.
         */
        public final void syncBookmark(Bookmark bookmark, ImageView imageView) throws JSONException
        {
            JSONObject params = new JSONObject();

            params.put("action","documentsync@syncBookmark");
            Gson gson = new Gson();
            params.put("data",new JSONObject(gson.toJson(bookmark)));

            // Start Rotation Animation
            Animation myRotation = AnimationUtils.loadAnimation(context,
                    R.anim.sync_rotate);
            imageView.startAnimation(myRotation);

            new Thread(()->
                    {
                        AppUtils.sendRequest(params,new SyncResponseCallback(bookmark,
                                imageView, myRotation)
                        );
                    }
            ).start();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
            Bookmark bookmark = bookmarks.get(viewHolder.getAdapterPosition());
            // The color is computed for every row, but the tint is applied only when bookmarkColor
            // holds a value other than "" or the text "null".
            int color = MyApplication.getBackgroundColor(resources,bookmark.bookmarkColor);

            if(!bookmark.bookmarkColor.equals("") && !bookmark.bookmarkColor.equals("null"))
            {
                viewHolder.bookmarkIcon.setColorFilter(color);
            }

            // A signed-in user sees the sync icon, with the bookmark icon moved 20dp right to make
            // room; with no user, the main activity's sync button is shown instead.
            if(prefs.getUser() != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.bookmarkIcon.getLayoutParams();

            layoutParams.leftMargin = MyApplication.dpToPx(20,context);
            viewHolder.bookmarkIcon.setLayoutParams(layoutParams);
            viewHolder.bookmarkIcon.setLayoutParams(layoutParams);
                viewHolder.syncIcon.setVisibility(View.VISIBLE);
           // A syncStatus above zero tints the icon with the Genesis color; zero or below tints it
           // grey and tries a sync.
           if(bookmark.syncStatus > 0)
            {
                viewHolder.syncIcon.setColorFilter(resources.getColor(R.color.Genesis));
            }  else
               {
                   viewHolder.syncIcon.setColorFilter(resources.getColor(R.color.grey));
                   try {
                       // Only bookmarks with no owner, or owned by the current user, are synced;
                       // for example, a userUID of "" is claimed by the current user and sent,
                       // while a bookmark with another user's uid stays unsynced.
                       if (bookmark.userUID == null || bookmark.userUID.equals("") ||
                               bookmark.userUID.equals(prefs.getUser().uid))
                       {
                           if (bookmark.userUID == null || bookmark.userUID.equals("") ||
                               bookmark._uid == null || bookmark._uid.equals(""))
                           {
                               // Sets the owner on the in-memory bookmark object before it is
                               // serialized for the request.
                               bookmark.userUID = prefs.getUser().uid;
                           }

                           // Runs on every bind of an unsynced row, so scrolling that row back
                           // into view sends another request.
                           syncBookmark(bookmark, viewHolder.syncIcon);
                       }
                   } catch (JSONException e) {e.printStackTrace();}
             }

            } else
              {
                  try
                  {
                      if(getActivity() != null){
                          ((MainActivity) getActivity()).setSyncButtonVisible(true);
                      }
                  } catch(ClassCastException e)
                    {
                        e.printStackTrace();
                    }
              }
            // Captured at bind time; the delete listener later uses it to remove the row from
            // bookmarks.
            int pos = viewHolder.getAdapterPosition();
            viewHolder.titleView.setText(bookmark.title);
            // Reads as English title, a bar, bookTwi, chapter and verses; for example, chapter 3
            // with verses "16" ends in "3 : 16".
            viewHolder.quoteView.setText(bookmark.bookEnglish + " | "+ bookmark.bookTwi +
                    " " +bookmark.chapterNumber
                    + " : "+ bookmark.verseNumbers);
            viewHolder.dateView.setText(bookmark.dateCreated);

            OpenBookmarkListener openBookmarkListener = new OpenBookmarkListener(bookmark.id,bookmark.title,bookmark.bookEnglish,bookmark.bookTwi,bookmark.chapterNumber,
                    bookmark.verseNumbers);

            viewHolder.rowRoot.setOnClickListener(openBookmarkListener);
            viewHolder.deleteIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent));

            // A long press highlights the row, then builds and shows a non-cancelable confirmation
            // popup; returning true consumes the press, so no click follows.
            viewHolder.rowRoot.setOnLongClickListener(v ->
            {
                viewHolder.rowRoot.setBackgroundColor(context.getResources()
                .getColor(R.color.darkLight));
                viewHolder.titleView.setTextColor(context.getResources()
                        .getColor(R.color.colorWhite));
                confirmDialog = PopupDialogFragment.newInstance(R.layout.confirmation_dialog, (view,bundle) -> {

                            Button noBtn = view.findViewById(R.id.no);
                            Button yesBtn = view.findViewById(R.id.yes);

                    // Only signed-in users are offered the delete-from-server choice.
                    if(prefs.getUser() != null){
                        view.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
                    }
                    RadioButton deleteFromServerBtn = view.findViewById(R.id.delete_from_server);

                            // Both buttons share one listener class, which tells them apart by the
                            // clicked view's id.
                            noBtn.setOnClickListener(new DeleteBookmarkListener(pos,bookmark,viewHolder,deleteFromServerBtn));
                            yesBtn.setOnClickListener(new DeleteBookmarkListener(pos,bookmark,viewHolder,deleteFromServerBtn));

                        },R.style.DeleteDialogAnimation);

                if(confirmDialog != null)
                {
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(),"dialog");
                }
                return true;
            });

            // Only the null test matters here; the row always loads its own ripple drawable.
            if(darkModeBackground != null)
            {
                viewHolder.rowRoot.setBackground(resources.getDrawable(R.drawable.book_list_ripple_dark_mode));
                viewHolder.titleView.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
            }else
            {
                viewHolder.rowRoot.setBackground(resources.getDrawable(R.drawable.book_list_ripple));
                viewHolder.titleView.setTextColor(resources.getColor(R.color.darkColor));
            }
        }

        @Override
        public int getItemCount()
        {
            return (bookmarks == null)?0:bookmarks.size();
        }

        public class OpenBookmarkListener implements View.OnClickListener {
            public int bookmarkId;
            public String bookmarkTitle,bookEnglish,bookTwi;
            public int chapterNumber;
            public String verseNumbers;

            /**
             * Values are copied at bind time, so a click opens the bookmark the row showed when it
             * was bound.
             */
            public OpenBookmarkListener(int bookmarkId, String bookmarkTitle, String bookEnglish,
                                        String bookTwi, int chapterNumber, String verseNumbers) {
                this.bookmarkId = bookmarkId;
                this.bookmarkTitle = bookmarkTitle;
                this.bookEnglish = bookEnglish;
                this.bookTwi = bookTwi;
                this.chapterNumber = chapterNumber;
                this.verseNumbers = verseNumbers;
            }

            @Override
            public void onClick(View view)
            {
                Intent reader = new Intent(getContext(), BibleReader.class);
                reader.putExtra("id",bookmarkId);
                reader.putExtra("title",bookmarkTitle);
                reader.putExtra(Constants.bookTitleEnglishKey,bookEnglish);
                reader.putExtra(Constants.bookTitleTwiKey,bookTwi);
                reader.putExtra(Constants.bookChapterKey,chapterNumber);
                reader.putExtra("verses",verseNumbers);
                Objects.requireNonNull(getActivity()).startActivity(reader);
            }
        }


        /**
         * Holds the row position, bookmark, holder and server radio button from the long press
         * that created it.
         */
        public class DeleteBookmarkListener implements View.OnClickListener
        {
            public int position;
            public BookmarkViewHolder holder;
            public Bookmark bookmark;
            public RadioButton serverCheckBox;

            public DeleteBookmarkListener(int position, Bookmark bookmark,
                                          BookmarkViewHolder holder,
                                          RadioButton serverCheckBox) {
                this.position = position;
                this.bookmark = bookmark;
                this.holder = holder;
                this.serverCheckBox = serverCheckBox;
            }

            @Override
            public void onClick(View v)
            {
                // The no button restores the light row look (on API 21 and above) and closes the
                // popup; any other id, meaning the yes button, deletes the bookmark.
                int id = v.getId();
                if(id == R.id.no)
                {
                    if(confirmDialog != null)
                    { if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        holder.rowRoot.setBackground(Objects.requireNonNull(getContext())
                                .getResources()
                                .getDrawable(R.drawable.book_list_ripple));
                        holder.titleView.setTextColor(Objects.requireNonNull(getContext())
                                .getResources().getColor(R.color.darkColor));
                    }
                        confirmDialog.dismiss();
                    }

                } else{
                    int databaseResponse;

                    // The server delete is requested before the local one, and its result is not
                    // checked here.
                    if(serverCheckBox.isChecked())
                    {
                        AppUtils.deleteFromServer(bookmark._uid,bookmark.userUID,"bookmark");
                    }

                    progressDialog.showMessage("Deleting bookmark...");
                    // The local database work below runs on the thread that handled the click
                    // while the spinner shows.
                    database = dbHelper.getWritableDatabase();

                    BibleDatabase bibleDatabase = BibleDatabase.getInstance(context);
                    if(!bibleDatabase.isOpen())
                    {
                        bibleDatabase.open();
                    }
                    String bookmarkCode = bookmark.bookmarkCode;
                    String bookEnglish = bookmark.bookEnglish;
                    int chapterNumber = bookmark.chapterNumber;
                    // The parsed range is placed inside the IN ( ) list as text, so it must
                    // already be a comma-separated SQL list of verse numbers.
                    String verses = dbHelper.parseVerseRange(bookmark.verseNumbers);
                    // Clear the bookmark marks from the verses in every Bible version table
                    for(BibleVersion version : bibleDatabase.getVersions(false))
                    {
                        try
                        {
                            // Matches book (English title, or French title in the French
                            // table), code and chapter, so only marks from this bookmark are
                            // cleared, not other bookmarks on the same verses.
                            bibleDatabase.database.execSQL("UPDATE " + version.tablename
                                    + " SET bookMarkColor='', bookMarkCode='' WHERE (book IN (?,?)"
                                    + " AND bookMarkCode=? AND chapternum=?"
                                    + ") AND versenum IN (" + verses + ")",
                                    new Object[]{bookEnglish, bookmark.bookTwi, bookmarkCode, chapterNumber});
                        } catch (SQLException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    dbHelper.parseVerseRange(bookmark.verseNumbers);
                    // Returns the number of rows removed, so 0 means no row had this id and the
                    // error popup follows.
                    databaseResponse = database.delete("my_bookmarks", "_id=" + bookmark.id, null);
                    database.close();

                    // Waits 1500 ms before closing the spinner and reporting the result; the
                    // Handler runs on the looper of the thread that handled the click.
                    new Handler().postDelayed(() -> {

                        progressDialog.dismiss();

                        if(databaseResponse > 0)
                        {
                            MessagePopupHelper.show(getContext(),
                                    getFragmentManager(),
                                    "Bookmark deleted",
                                    MessagePopupHelper.SUCCESS);
                            // Removes the row by the position captured at bind time, then
                            // refreshes the rows and the empty message.
                            bookmarks.remove(position);
                            adapter.notifyDataSetChanged();
                            refreshEmptyState();
                            // The confirmation popup closes only on success; after a failure it
                            // stays open alongside the error popup.
                            confirmDialog.dismiss();
                        } else
                        {
                            MessagePopupHelper.show(getContext(),
                                    getFragmentManager(),
                                    "Unable to delete bookmark",
                                    MessagePopupHelper.ERROR);
                        }
                    },1500);
                }
            }
        }
    }
}
