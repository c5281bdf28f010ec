package app.reader.adapters;

import android.content.Context;

import com.pelvatro.dataModels.BibleTextModel;

import java.util.List;

/**
 * The local-language column of CrossReferenceDialog: VerseAdapter's rows without long-press
 * selection, so the dialog's verses never join the reader's share list.
 */
public class VerseAdapter2 extends VerseAdapter {

    public VerseAdapter2(Context context, List<BibleTextModel> verses) {
        super(context, verses);
        // This is set after super, so this column's rows take no long-press selection.
        highlightsHidden = true;
    }
}
