// Stand-in for indexablerv's IndexableLayout: a list (RecyclerView) of header rows followed by the
// adapter's items grouped under index letters (A-Z, then "#"), each group led by a title row, with an
// index bar on the right whose letters scroll the list to their group. Items are grouped and sorted
// by the Latin spelling of getFieldIndexBy() (Chinese is spelled out with ICU's Han-Latin
// transliterator where available), which is handed back through setFieldPinyinIndexBy.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 2;
    private static Object transliterator;
    private static boolean transliteratorTried;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private final List<IndexableHeaderAdapter<?>> headers = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private final Map<String, Integer> indexPositions = new LinkedHashMap<>();
    private final RowAdapter rowAdapter = new RowAdapter();
    private IndexableAdapter<? extends IndexableEntity> adapter;
    private final Runnable hideOverlay;
    private boolean overlayCenter;
    private int compareMode;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
        hideOverlay = () -> overlay.setVisibility(GONE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) {
            this.adapter.setChangeObserver(null);
        }
        this.adapter = adapter;
        adapter.setChangeObserver(this::rebuild);
        rebuild();
    }

    /** Shows the touched index letter in a box in the middle of the list. */
    public void setOverlayStyle_Center() {
        overlayCenter = true;
    }

    /** 0: items sorted by their whole spelling within a letter; otherwise kept in the given order. */
    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static String spell(String text) {
        if (text == null) {
            return "";
        }
        if (!transliteratorTried) {
            transliteratorTried = true;
            try {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Throwable e) {
                transliterator = null;
            }
        }
        if (transliterator != null) {
            try {
                return ((android.icu.text.Transliterator) transliterator).transliterate(text).replace(" ", "");
            } catch (Throwable e) {
                // fall through to the text itself
            }
        }
        return text;
    }

    private static String letterOf(String spelling) {
        if (!spelling.isEmpty()) {
            char c = Character.toUpperCase(spelling.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    private void rebuild() {
        rows.clear();
        indexPositions.clear();
        for (IndexableHeaderAdapter<?> h : headers) {
            if (h.getIndex() != null && !indexPositions.containsKey(h.getIndex())) {
                indexPositions.put(h.getIndex(), rows.size());
            }
            if (h.getIndexTitle() != null) {
                rows.add(Row.title(h.getIndexTitle()));
            }
            for (Object item : h.getItems()) {
                rows.add(Row.header(h, item));
            }
        }
        if (adapter != null) {
            TreeMap<String, List<Row>> groups = new TreeMap<>((a, b) -> {
                if (a.equals(b)) {
                    return 0;
                }
                if (a.equals("#")) {
                    return 1;
                }
                if (b.equals("#")) {
                    return -1;
                }
                return a.compareTo(b);
            });
            List<? extends IndexableEntity> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity e = items.get(i);
                String spelling = spell(e.getFieldIndexBy());
                e.setFieldPinyinIndexBy(spelling);
                String letter = letterOf(spelling);
                List<Row> group = groups.get(letter);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(letter, group);
                }
                group.add(Row.content(e, i, spelling.toLowerCase(Locale.ROOT)));
            }
            for (Map.Entry<String, List<Row>> g : groups.entrySet()) {
                if (compareMode == 0) {
                    Collections.sort(g.getValue(), (a, b) -> a.spelling.compareTo(b.spelling));
                }
                indexPositions.put(g.getKey(), rows.size());
                rows.add(Row.title(g.getKey()));
                rows.addAll(g.getValue());
            }
        }
        rebuildIndexBar();
        rowAdapter.notifyDataSetChanged();
    }

    private void rebuildIndexBar() {
        indexBar.removeAllViews();
        for (final String index : indexPositions.keySet()) {
            TextView t = new TextView(getContext());
            t.setText(index);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setPadding(0, dp(1), 0, dp(1));
            // Each letter reacts only to a tap here, while the indexablerv index bar also follows
            // a finger sliding along it.
            t.setOnClickListener(v -> scrollToIndex(index));
            indexBar.addView(t);
        }
    }

    private void scrollToIndex(String index) {
        Integer pos = indexPositions.get(index);
        if (pos == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(pos, 0);
        } else {
            recyclerView.scrollToPosition(pos);
        }
        if (overlayCenter) {
            overlay.setText(index);
            overlay.setVisibility(VISIBLE);
            removeCallbacks(hideOverlay);
            postDelayed(hideOverlay, 500);
        }
    }

    private static final class Row {
        int type;
        String title;
        IndexableHeaderAdapter<?> header;
        Object item;
        int originalPosition;
        String spelling;

        static Row title(String title) {
            Row r = new Row();
            r.type = TYPE_TITLE;
            r.title = title;
            return r;
        }

        static Row header(IndexableHeaderAdapter<?> header, Object item) {
            Row r = new Row();
            r.type = header.getItemViewType();
            r.header = header;
            r.item = item;
            r.originalPosition = -1;
            return r;
        }

        static Row content(Object item, int originalPosition, String spelling) {
            Row r = new Row();
            r.type = TYPE_CONTENT;
            r.item = item;
            r.originalPosition = originalPosition;
            r.spelling = spelling;
            return r;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter != null ? adapter.onCreateTitleViewHolder(parent) : plainTitle(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return adapter.onCreateContentViewHolder(parent);
            }
            for (IndexableHeaderAdapter<?> h : headers) {
                if (h.getItemViewType() == viewType) {
                    return h.onCreateContentViewHolder(parent);
                }
            }
            return plainTitle(parent);
        }

        private RecyclerView.ViewHolder plainTitle(ViewGroup parent) {
            TextView t = new TextView(parent.getContext());
            t.setPadding(dp(12), dp(4), dp(12), dp(4));
            return new RecyclerView.ViewHolder(t) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            if (row.type == TYPE_TITLE) {
                if (adapter != null) {
                    adapter.onBindTitleViewHolder(holder, row.title);
                } else if (holder.itemView instanceof TextView) {
                    ((TextView) holder.itemView).setText(row.title);
                }
            } else if (row.type == TYPE_CONTENT) {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (IndexableEntity) row.item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexableAdapter.OnItemContentClickListener l = adapter.getOnItemContentClickListener();
                        int current = holder.getAdapterPosition();
                        if (l != null && current != RecyclerView.NO_POSITION) {
                            l.onItemClick(v, row.originalPosition, current, row.item);
                        }
                    }
                });
            } else {
                ((IndexableHeaderAdapter) row.header).onBindContentViewHolder(holder, row.item);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
