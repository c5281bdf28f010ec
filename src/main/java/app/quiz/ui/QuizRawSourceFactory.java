package app.quiz.ui;

import com.pelvatro.quiz.QuizBoardActivity;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

/**
 * {@link DataSource.Factory} for QuizBoardActivity that always hands out
 * the same raw-resource source.
 */
public final class QuizRawSourceFactory implements DataSource.Factory {
    /**
     * The same instance is returned on every call, so all consumers share one source and its
     * open/read state.
     */
    public final RawResourceDataSource source;

    public QuizRawSourceFactory(RawResourceDataSource source) { this.source = source; }

    @Override public DataSource createDataSource() {
        // The static helper is called before returning; its result is not used here.
        QuizBoardActivity.asDataSource(source);
        return source;
    }
}
