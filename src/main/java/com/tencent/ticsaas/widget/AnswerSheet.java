/*
 * Shows a multiple-choice answer dialog with a five-column grid of check boxes, a hint line
 * listing the current picks, a running chronometer and a submit button. Check changes travel from
 * OptionViewHolder through OptionsAdapter to onOptionChecked, which keeps selectedAnswers and the
 * hint in step. Submitting sends the selected option contents to the classroom question manager.
 * On success the answered flag is set and showAnswerResult, posted to the UI thread, stops the
 * timer, disables the options, compares the picks with the correct answers and shows a colored
 * result, an icon and the close button. Each call to show clears the previous selection and
 * restarts the timer.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.question.protocol.AnswerResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 答题窗口
 */
public class AnswerSheet extends Dialog {
    private static final String TAG = "AnswerSheet";
    private OptionsAdapter adapter;

    private List<AnswerOption> options;
    /**
     * Holds the content strings of the checked options. Because it is a set, its iteration order
     * is not the grid order, and two options with the same content count once.
     */
    private HashSet<String> selectedAnswers = new HashSet<>();

    private ImageView exitView;
    private Chronometer timer;

    /**
     * Set once the server callback accepts an answer; from then on onOptionChecked only shows a
     * toast. show does not reset it.
     */
    private boolean answered = false;
    private TextView hintView;
    private RecyclerView optionsView;

    /**
     * Passed unchanged to QuestionManager#answer together with the selected answers.
     */
    private String questionId;

    public AnswerSheet(@NonNull Context context, String questionId, List<AnswerOption> options) {
        // 主题必须在setContentView之前
        super(context, R.style.BaseMenuDialog);
        this.questionId = questionId;
        this.options = options;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, so the
        // screen behind stays interactive.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_multi_options_layout);

        hintView = findViewById(R.id.tv_answer_sheet_hint);
        // The hint starts from the answer_sheet_hint format with an empty selection filled in.
        hintView.setText(getContext().getString(R.string.answer_sheet_hint, ""));

        exitView = findViewById(R.id.iv_answer_sheet_exit);
        timer = findViewById(R.id.answer_chronometer);

        optionsView = findViewById(R.id.rv_answer_sheet_options);
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        optionsView.setLayoutManager(manager);

        // Converts 15 dp to pixels for the current density, e.g. 30 px at density 2.0. The result
        // is used as the right and bottom gap of each cell.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());

        optionsView.addItemDecoration(new SpacesItemDecoration(offset));
        adapter = new OptionsAdapter(options, this::onOptionChecked);
        optionsView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        findViewById(R.id.btn_commit_answers).setOnClickListener(this::submitAnswers);
        // Consumes the back key, so the sheet can only be closed through the exit icon that
        // appears with a result.
        setOnKeyListener(AnswerSheet::isBackKey);
    }

    /**
     * Receives every check change from the grid. After a successful submit it only shows the toast
     * and leaves the selection as it is. Otherwise it adds or removes the option content and
     * rebuilds the hint, e.g. checking A then C shows " A C " in set order.
     */
    private void onOptionChecked(AnswerOption option, boolean isChecked) {
        if (answered) {
            Toast.makeText(getContext(), "您已完成作答", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isChecked) {
            selectedAnswers.add(option.getContent());
        } else {
            selectedAnswers.remove(option.getContent());
        }
        hintView.setText(getContext().getString(R.string.answer_sheet_hint, joinSelectedAnswers()));
    }

    @Override
    public void dismiss() {
        // Stops the chronometer after the window is gone, so both the exit icon and programmatic
        // dismissal halt it.
        super.dismiss();
        stopTimer();
    }

    @Override
    public void show() {
        // Each showing starts with no recorded picks.
        selectedAnswers.clear();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // 宽度为屏幕宽度的65%
        layoutParams.width = size.x * 65 / 100;
        // The size and gravity are applied before super.show, so the window opens with them. On a
        // screen 1920 px wide the width is 1920*65/100 = 1248 px; multiplying first keeps integer
        // division from losing the fraction early.
        getWindow().setAttributes(layoutParams);
        super.show();
        // The clock restarts from zero on every show.
        startTimer();
    }

    public void startTimer() {
        timer.setBase(SystemClock.elapsedRealtime());
        // Dividing the milliseconds since the base by 1000 and then by 60 gives whole minutes. The
        // base was set on the line above, so this is 0 and the format begins with "00:".
        int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
        // If the countdown string contains %s, Chronometer puts the elapsed time there.
        timer.setFormat("0" + hour + ":" + getContext().getString(R.string.answer_sheet_countdown));
        timer.start();
    }

    public void stopTimer() {
        timer.stop();
    }

    /**
     * An empty selection is sent as an empty array, together with the config's class id and this
     * sheet's question id. The button is handed on to the result step so that step can disable it.
     */
    private void submitAnswers(View button) {
        Config config = ClassroomManager.getInstance().getConfig();
        String[] answers = new String[selectedAnswers.size()];
        selectedAnswers.toArray(answers);
        ClassroomManager.getInstance().getQuestionManager()
                .answer(config.getClassId(), questionId, answers, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The success data is cast to AnswerResponse; data of any other type would
                        // throw here.
                        onAnswerCommitted(button, (AnswerResponse) data);
                    }

                    @Override
                    public void onError(String module, int code, String msg) {
                        // On error the state does not change: answered stays false, so the user
                        // can edit the picks and submit again.
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.answer_sheet_commit_error),
                                Toast.LENGTH_SHORT).show();
                        Logger.i(TAG, "QuestionManager#answer onError: errCode: "
                                + code + ", errMsg: " + msg);
                    }
                });
    }

    private void onAnswerCommitted(View button, AnswerResponse correctAnswerResponse) {
        // 答案已提交，就认为已作答，禁止再修改
        answered = true;
        // Posting to hintView runs the result display on the UI thread, whichever thread delivered
        // the callback.
        hintView.post(() -> showAnswerResult(button, correctAnswerResponse));
    }

    private void showAnswerResult(View submitButton, AnswerResponse response) {
        timer.stop();
        // 禁用提交按键
        submitButton.setEnabled(false);
        disableOptionViews();

        // The comparison works on sets (see isSameAnswer), so the order of the picks does not
        // matter.
        boolean isCorrect = isSameAnswer(new ArrayList(selectedAnswers), response.getCorrectAnswers());

        String hint = getContext().getString(R.string.answer_sheet_result, joinSelectedAnswers(),
                (isCorrect ? getContext().getString(R.string.answer_sheet_correct_answer) :
                        getContext().getString(R.string.answer_sheet_wrong_answer)));
        SpannableString spannableString = new SpannableString(hint);
        int length = spannableString.length();
        // These positions count back from the end of the formatted hint, so they depend on the
        // answer_sheet_result format ending with a tail of fixed length. For a 30-character hint
        // the color covers characters 19 to 22 and the icon replaces characters 24 to 29.
        int start = length - 11;
        int end = length - 7;
        // 正确显示亮色，错误显示红色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan((isCorrect ?
                ContextCompat.getColor(getContext(), R.color.light_color) : Color.RED));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = isCorrect ? ContextCompat.getDrawable(getContext(),
                R.drawable.vector_drawable_correct) : ContextCompat.getDrawable(getContext(), R.drawable.vector_drawable_wrong);
        // drawable在textview中默认是不显示完整的，需要setBounds
        if (drawable != null) {
            // Sizing the icon to the hint's line height makes it exactly one text line tall.
            drawable.setBounds(0, 0, hintView.getLineHeight(), hintView.getLineHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, length - 6, length, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        hintView.setText(spannableString);

        //关闭按钮出现
        exitView.setVisibility(View.VISIBLE);
        // The close icon gets its listener only now, so before a result is shown clicking it does
        // nothing.
        exitView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Finds only the holders the RecyclerView currently has laid out; a position without a holder
     * returns null and is skipped.
     */
    private void disableOptionViews() {
        int count = options.size();
        for (int i = 0; i < count; i++) {
            OptionViewHolder holder = (OptionViewHolder) optionsView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.disableCheckBox();
            }
        }
    }

    /**
     * Returns true when both lists hold the same strings, ignoring order and repeats. For example,
     * [A,B] against [B,A] is true, [A] against [A,B] is false, and two empty lists are true.
     */
    private boolean isSameAnswer(List<String> checked, List<String> correct) {
        return checked.containsAll(correct) && correct.containsAll(checked);
    }

    /**
     * Starts with a space and adds a space after each pick, so {A,C} gives " A C " and no picks
     * gives " ". The order follows the HashSet.
     */
    private String joinSelectedAnswers() {
        StringBuilder builder = new StringBuilder(" ");
        for (String option : selectedAnswers) {
            builder.append(option).append(' ');
        }
        return builder.toString();
    }

    /**
     * The callback shape that the holder, the adapter and the sheet share for check changes.
     */
    public interface OnCheckedChangeListener {
        /**
         * @param option    选项内容
         * @param isChecked 是否选中，true，为选中
         */
        void onCheckedChanged(AnswerOption option, boolean isChecked);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Every item gets the right and bottom offsets, so the last column and the last row
            // keep a gap at the outer edge too.
            outRect.bottom = space;
            outRect.right = space;
        }
    }

    /**
     * Binds the option list to holders and passes each holder's check change on to the listener
     * given at construction.
     */
    public class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        private List<AnswerOption> options;
        private OnCheckedChangeListener listener;

        public OptionsAdapter(List<AnswerOption> options, OnCheckedChangeListener listener) {
            this.options = options;
            this.listener = listener;
        }

        /**
         * Replaces the list without notifying the RecyclerView; the grid changes only after a
         * later notify call.
         */
        public void setOptions(List<AnswerOption> options) {
            this.options = options;
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_multi_options_item_layout, parent, false);
            // Each holder gets dispatchChecked, which forwards the change to this adapter's
            // listener.
            return new OptionViewHolder(itemView, this::dispatchChecked);
        }

        private void dispatchChecked(AnswerOption option, boolean isChecked) {
            listener.onCheckedChanged(option, isChecked);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            if (options != null && options.size() >= 1) {
                holder.bind(options.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0 items, so onBindViewHolder is never asked for a
            // position in such a list.
            return options == null || options.size() <= 0 ? 0 : options.size();
        }
    }

    /**
     * The class is static, so it reaches the sheet only through the listener it is given.
     */
    static class OptionViewHolder extends RecyclerView.ViewHolder {
        private AnswerOption option;

        private CheckBox checkBox;

        private OnCheckedChangeListener listener;

        public OptionViewHolder(@NonNull View itemView, OnCheckedChangeListener listener) {
            super(itemView);
            this.listener = listener;
            checkBox = itemView.findViewById(R.id.cb_option);
            // The box is cleared before the listener is attached, so this reset fires no callback.
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener((view, isChecked) -> notifyChecked(listener, view
                    , isChecked));
        }

        private void notifyChecked(OnCheckedChangeListener listener, CompoundButton button, boolean isChecked) {
            // Reports the option bound most recently, not one captured at construction, so a
            // recycled holder reports its current option.
            listener.onCheckedChanged(option, isChecked);
        }

        public void bind(AnswerOption option) {
            this.option = option;
            // Every bind shows the box unchecked, whatever the recycled holder showed before.
            checkBox.setChecked(false);
            checkBox.setText(option.getContent());
        }

        public void disableCheckBox() {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Returning true for the back key consumes both its down and up events, so back does not
     * cancel the dialog; other keys fall through.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 禁止返回键退出，必须点叉号退出
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
