/*
 * Shows, adds, edits and deletes cash-book loan records stored through LitePal. When the intent
 * carries a "cashBookRecord" extra, the screen opens a read-only detail view of that record, from
 * which the user can switch to the edit form or delete it. Otherwise it opens the empty add form
 * with one-time repayment preselected. The repayment-method radio group decides which rows and
 * labels the form shows, and which picker fills the period field. Confirm checks the form, then
 * either inserts records (one, or one per instalment for hire purchase) or updates the shown
 * record. After a successful write it posts a RefreshEvent and closes.
 */
package com.mg.pandaloan.cover.cashbook.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.NumberPicker;

import com.sellalin.baselibrary.util.TimeUtil;
import com.mg.pandaloan.R;
import com.mg.pandaloan.base.BaseActivity;
import com.mg.pandaloan.cover.cashbook.model.CashBookRecord;
import com.mg.pandaloan.event.RefreshEvent;
import com.mg.pandaloan.util.ToastUtil;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class CoverCashBookDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    ImageButton ib_back;
    /**
     * Container of the add/edit form; only one of it and svShowReocrd is made visible by the show
     * and modify paths.
     */
    private ScrollView svAddReocrd;

    private EditText etCrediteSide;
    private EditText etPurpose;
    private RadioButton rbOneTimeRepaying, rbHirePurchase;
    private RadioGroup rgRepaymentMethod;
    private NiceSpinner nsLoanPeriod;

    private TextView tvPeriodOfRepayment;
    private TextView tvPeriodOfRepaymentValue;
    private RelativeLayout rlPeriodOfRepayment;
    private TextView tvAmountPayable;
    private EditText etAmountPayable;
    private RelativeLayout rlAmountPayable;
    private NiceSpinner nsRemindingDay;
    private TextView tvConfirm;

    /**
     * Container of the read-only detail view, made visible only when a record was passed in.
     */
    private ScrollView svShowReocrd;
    private TextView tvCrediteSide;
    private TextView tvPurpose;
    private TextView tvRepaymentMethod;
    private TextView tvShowPeriodOfRepayment;
    private TextView tvShowAmountPayable;
    private TextView tvRemindingDay;
    private TextView tvModtify;
    private TextView tvDelete;

    /**
     * True only when the activity was started with a "cashBookRecord" extra.
     */
    private boolean isShow;
    /**
     * Set only in show mode; showModtifyRecord, updateRecord and deleteRecord all read it, so
     * those paths are reached only from the detail view.
     */
    CashBookRecord cashBookRecord;
    /**
     * Switches confirm from insert to update and changes the form labels and which picker the
     * period field opens; the radio listener reads it, so it must be set before radios are
     * checked.
     */
    private boolean isModtify;

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        //添加信息布局
        svAddReocrd = findViewById(R.id.svAddReocrd);
        etCrediteSide = findViewById(R.id.etCrediteSide);
        etPurpose = findViewById(R.id.etPurpose);
        rbOneTimeRepaying = findViewById(R.id.rbOneTimeRepaying);
        rbHirePurchase = findViewById(R.id.rbHirePurchase);
        rgRepaymentMethod = findViewById(R.id.rgRepaymentMethod);
        nsLoanPeriod = findViewById(R.id.nsLoanPeriod);
        tvPeriodOfRepayment = findViewById(R.id.tvPeriodOfRepayment);
        tvPeriodOfRepaymentValue = findViewById(R.id.tvPeriodOfRepaymentValue);
        tvPeriodOfRepaymentValue.setOnClickListener(this);
        rlPeriodOfRepayment = findViewById(R.id.rlPeriodOfRepayment);
        tvAmountPayable = findViewById(R.id.tvAmountPayable);
        etAmountPayable = findViewById(R.id.etAmountPayable);
        rlAmountPayable = findViewById(R.id.rlAmountPayable);
        nsRemindingDay = findViewById(R.id.nsRemindingDay);
        tvConfirm = findViewById(R.id.tvConfirm);
        vTerm = findViewById(R.id.vTerm);
        tvConfirm.setOnClickListener(this);


        //show 信息检测详情
        svShowReocrd = findViewById(R.id.svShowReocrd);
        tvCrediteSide = findViewById(R.id.tvCrediteSide);
        tvPurpose = findViewById(R.id.tvPurpose);
        tvRepaymentMethod = findViewById(R.id.tvRepaymentMethod);
        tvShowPeriodOfRepayment = findViewById(R.id.tvShowPeriodOfRepayment);
        tvShowAmountPayable = findViewById(R.id.tvShowAmountPayable);
        tvRemindingDay = findViewById(R.id.tvRemindingDay);
        tvModtify = findViewById(R.id.tvModtify);
        tvDelete = findViewById(R.id.tvDelete);
        tvModtify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        nsLoanPeriod.setArrowDrawable(R.drawable.tv_arrow_down);
        nsRemindingDay.setArrowDrawable(R.drawable.tv_arrow_down);
        // Both spinners and getSelectTerm/getSelectRemindingDay read these same array resources,
        // so a spinner index maps back to the same string.
        List<String> dataset = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.terms)));
        nsLoanPeriod.attachDataSource(dataset);
        List<String> remindingDays = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.remindinDays)));
        nsRemindingDay.attachDataSource(remindingDays);
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("cashBookRecord")) {
            isShow = true;
        }
        // Registered before any radio is checked, so the programmatic setChecked calls below and
        // in showModtifyRecord also rearrange the form.
        rgRepaymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbOneTimeRepaying) {
                    showOneTimeRepayingView();
                } else if (checkedId == R.id.rbHirePurchase) {
                    showHirePurchaseView();
                }
            }
        });

        if (isShow) {
            tvTitle.setText(getString(R.string.BookRecordTitle));
            // The extra must hold a serialized CashBookRecord for this cast to succeed.
            cashBookRecord = (CashBookRecord) getIntent().getSerializableExtra("cashBookRecord");
            showCashBookRecord(cashBookRecord);
        } else {
            tvTitle.setText(getString(R.string.addBookRecordTitle));
            //默认一次性还款
            rbOneTimeRepaying.setChecked(true);
        }
    }

    private void showCashBookRecord(CashBookRecord record) {
        if (record == null) return;

        svAddReocrd.setVisibility(View.GONE);
        svShowReocrd.setVisibility(View.VISIBLE);

        // Fields that are empty or null leave the detail views with their layout text.
        if (!TextUtils.isEmpty(record.getCreditSide())) {
            tvCrediteSide.setText(record.getCreditSide());
        }
        if (!TextUtils.isEmpty(record.getPurpose())) {
            tvPurpose.setText(record.getPurpose());
        }
        if (record.getRepaymentMethod() == CashBookRecord.REPAYMENT_TYPE_DISPOSABLE) {
            tvRepaymentMethod.setText(R.string.oneTimeRepaying);
        } else if (record.getRepaymentMethod() == CashBookRecord.REPAYMENT_TYPE_BY_STAGES) {
            tvRepaymentMethod.setText(R.string.hirePurchase);
        }
        if (record.getEachPeriodOfRepayment() != null) {
            // Shown as yyyy/MM/dd, the same pattern createRecord and updateRecord use to parse the
            // period text back into a date.
            tvShowPeriodOfRepayment.setText(TimeUtil.toStrDateFromUtilDateByFormat(record.getEachPeriodOfRepayment(), "yyyy/MM/dd"));
        }
        if (!TextUtils.isEmpty(record.getAmountOfRepaymentForEachPeriod())) {
            tvShowAmountPayable.setText(record.getAmountOfRepaymentForEachPeriod());
        }
        if (!TextUtils.isEmpty(record.getEarlyRemindDay())) {
            tvRemindingDay.setText(record.getEarlyRemindDay());
        }
    }

    private void showModtifyRecord(CashBookRecord record) {
        // Set before the radios below are checked: checking fires the radio listener, and
        // showHirePurchaseView reads this flag to choose the labels.
        isModtify = true;

        svAddReocrd.setVisibility(View.VISIBLE);
        svShowReocrd.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(record.getCreditSide())) {
            etCrediteSide.setText(record.getCreditSide());
        }
        if (!TextUtils.isEmpty(record.getPurpose())) {
            etPurpose.setText(record.getPurpose());
        }
        // Checking a radio fires the listener, which resets tvPeriodOfRepaymentValue to the
        // placeholder, so the saved date is written only after this step.
        if (record.getRepaymentMethod() == CashBookRecord.REPAYMENT_TYPE_DISPOSABLE) {
            rbOneTimeRepaying.setChecked(true);
        } else if (record.getRepaymentMethod() == CashBookRecord.REPAYMENT_TYPE_BY_STAGES) {
            rbHirePurchase.setChecked(true);

        }
        if (record.getEachPeriodOfRepayment() != null) {
            tvPeriodOfRepaymentValue.setText(TimeUtil.toStrDateFromUtilDateByFormat(record.getEachPeriodOfRepayment(), "yyyy/MM/dd"));
        }

        if (!TextUtils.isEmpty(record.getAmountOfRepaymentForEachPeriod())) {
            etAmountPayable.setText(record.getAmountOfRepaymentForEachPeriod());
        }

        // The saved term text is matched against the array entries; if none matches, the spinner
        // keeps its current selection.
        if (!TextUtils.isEmpty(record.getTerms())) {
            List<String> dataset = Arrays.asList(getResources().getStringArray(R.array.terms));
            for (int i=0;i<dataset.size();i++){
                if (record.getTerms().equals(dataset.get(i))){
                    nsLoanPeriod.setSelectedIndex(i);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(record.getEarlyRemindDay())) {
            List<String> remindingDays = Arrays.asList(getResources().getStringArray(R.array.remindinDays));
            for (int i=0;i<remindingDays.size();i++){
                if (record.getEarlyRemindDay().equals(remindingDays.get(i))){
                    nsRemindingDay.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.tvConfirm:
                // Index 0 of the reminder spinner counts as nothing chosen, and the period text,
                // creditor, amount and purpose inputs must all be non-empty.
                if (!TextUtils.isEmpty(tvPeriodOfRepaymentValue.getText().toString()) && nsRemindingDay.getSelectedIndex() != 0 && !TextUtils.isEmpty(etCrediteSide.getText().toString()) && !TextUtils.isEmpty(etAmountPayable.getText().toString()) && !TextUtils.isEmpty(etPurpose.getText().toString())) {
                    // Hire purchase also requires the number of terms and, for a new loan, a day
                    // picked in the repayment-day picker, which createRecord reads.
                    if (rbHirePurchase.isChecked() && (nsLoanPeriod.getSelectedIndex() == 0 || !isModtify && repaymentDatePicker == null)) {
                        ToastUtil.showToast("请填写完整信息");
                        return;
                    }
                    // In edit mode the shown record is changed in place; otherwise new records are
                    // inserted.
                    if (isModtify) {
                        updateRecord();
                    } else {
                        createRecord();
                    }
                } else {
                    ToastUtil.showToast("请填写完整信息");
                }
                break;
            case R.id.tvPeriodOfRepaymentValue:
                // One-time loans and edits take a full date; a new hire-purchase loan takes only a
                // day of the month, because createRecord works out each month itself.
                if (rbOneTimeRepaying.isChecked()) {
                    showLastRepaymentDatePicker();
                } else if (rbHirePurchase.isChecked()) {
                    if (isModtify){
                        showLastRepaymentDatePicker();
                    }else{
                        showRepaymentDatePicker();
                    }
                }
                break;
            case R.id.tvModtify:
                showModtifyRecord(cashBookRecord);
                break;
            case R.id.tvDelete:
                deleteRecord();
                break;
        }
    }

    /**
     * Returns the array entry at the spinner's index; for index 0 that is the first entry, which
     * onClick rejects for hire purchase.
     */
    private String getSelectTerm() {
        List<String> dataset = Arrays.asList(getResources().getStringArray(R.array.terms));
        return dataset.get(nsLoanPeriod.getSelectedIndex());
    }

    /**
     * Same lookup for the reminder spinner; onClick only reaches the save paths when its index is
     * not 0.
     */
    private String getSelectRemindingDay() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.remindinDays));
        return list.get(nsRemindingDay.getSelectedIndex());
    }

    /**
     * Hides the term row and resets the period text to the placeholder, clearing any date picked
     * under the other method.
     */
    private void showOneTimeRepayingView() {
        rlPeriodOfRepayment.setVisibility(View.GONE);
        vTerm.setVisibility(View.GONE);

        tvPeriodOfRepayment.setText(R.string.periodOfRepayment);
        tvAmountPayable.setText(R.string.amountPayable);

        tvPeriodOfRepaymentValue.setText(R.string.defaultPickerInfo);
    }

    /**
     * Built on first use and reused afterwards, so the last selection stays when it is opened
     * again.
     */
    DatePicker lastRepatmentDatePicker;

    private void showHirePurchaseView() {
        rlPeriodOfRepayment.setVisibility(View.VISIBLE);
        vTerm.setVisibility(View.VISIBLE);

        // An edit changes one stored record, so generic labels are used; a new hire-purchase loan
        // is stored as one record per term, so the labels say per period.
        if (isModtify) {
            tvPeriodOfRepayment.setText(R.string.periodOfRepayment);
            tvAmountPayable.setText(R.string.amountPayable);
        } else {
            tvPeriodOfRepayment.setText(R.string.eachPeriodOfRepayment);
            tvAmountPayable.setText(R.string.eachAmountPayable);
        }

        tvPeriodOfRepaymentValue.setText(R.string.defaultPickerInfo);
    }

    private void showLastRepaymentDatePicker() {
        if (lastRepatmentDatePicker == null) {
            lastRepatmentDatePicker = new DatePicker(this);
            View headerView = View.inflate(this, R.layout.picker_header, null);
            TextView tvTitle = headerView.findViewById(R.id.picker_title);
            tvTitle.setText("选择还款日");

            //关闭
            headerView.findViewById(R.id.picker_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastRepatmentDatePicker.dismiss();
                }
            });

            //确定
            headerView.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Written as year/month/day separated by slashes so the yyyy/MM/dd parse in
                    // createRecord and updateRecord can read it back.
                    tvPeriodOfRepaymentValue.setText(lastRepatmentDatePicker.getSelectedYear() + "/" + lastRepatmentDatePicker.getSelectedMonth() + "/" + lastRepatmentDatePicker.getSelectedDay());
                    lastRepatmentDatePicker.dismiss();
                }
            });

            lastRepatmentDatePicker.setHeaderView(headerView);
            lastRepatmentDatePicker.setCycleDisable(true);
            // Only years 2018 to 2049 can be chosen.
            lastRepatmentDatePicker.setRange(2018, 2049);
            lastRepatmentDatePicker.setOffset(3);
        }

        lastRepatmentDatePicker.show();
    }
    /**
     * Row holding the term spinner, shown only for hire purchase.
     */
    private View vTerm;
    /**
     * Null until showRepaymentDatePicker first runs; onClick checks this for new hire-purchase
     * loans.
     */
    NumberPicker repaymentDatePicker;

    /**
     * Picks a day of the month for hire-purchase instalments. createRecord reads the selected item
     * straight from this picker, so onClick refuses a new hire-purchase loan until it has been
     * shown.
     */
    private void showRepaymentDatePicker() {
        if (repaymentDatePicker == null) {
            repaymentDatePicker = new NumberPicker(this);
            repaymentDatePicker.setItemWidth(200);
            View headerView = View.inflate(this, R.layout.picker_header, null);
            TextView tvTitle = headerView.findViewById(R.id.picker_title);
            tvTitle.setText("选择每期还款日");

            headerView.findViewById(R.id.picker_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    repaymentDatePicker.dismiss();
                }
            });

            headerView.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "N日" text is only shown to the user; createRecord reads the day number
                    // from the picker itself, not from this text.
                    tvPeriodOfRepaymentValue.setText(repaymentDatePicker.getSelectedItem().intValue() + "日");
                    repaymentDatePicker.dismiss();
                }
            });

            repaymentDatePicker.setHeaderView(headerView);
            repaymentDatePicker.setCycleDisable(true);
            repaymentDatePicker.setOffset(4);
            // Days 1 to 28 exist in every month, February included, so each monthly date built in
            // createRecord is a real calendar day.
            repaymentDatePicker.setRange(1, 28, 1);//数字范围
            repaymentDatePicker.setSelectedItem(15);
            repaymentDatePicker.setLabel("日");

        }
        repaymentDatePicker.show();
    }

    private void createRecord() {
        // Saving runs on a worker thread; toasts and finish are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false unless a save below returns true.
                boolean isSuccess = false;
                CashBookRecord cashBookRecord;
                if (rbOneTimeRepaying.isChecked()) {
                    //一次性还贷
                    cashBookRecord = new CashBookRecord();
                    cashBookRecord.setRepayment(false); //未还款
                    cashBookRecord.setCreditSide(etCrediteSide.getText().toString());
                    cashBookRecord.setPurpose(etPurpose.getText().toString());
                    cashBookRecord.setAmountOfRepaymentForEachPeriod(etAmountPayable.getText().toString());
                    cashBookRecord.setEarlyRemindDay(getSelectRemindingDay());
                    // The id comes from the clock in milliseconds; updateRecord and deleteRecord
                    // find the row by this id.
                    cashBookRecord.setId(System.currentTimeMillis());
                    cashBookRecord.setRepaymentMethod(CashBookRecord.REPAYMENT_TYPE_DISPOSABLE);  //1：一次性 2：分期
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    String dateStr = tvPeriodOfRepaymentValue.getText().toString();
                    // If the text does not parse as a date, nothing is saved and "添加失败" is
                    // shown.
                    try {
                        Date date = format.parse(dateStr);
                        cashBookRecord.setEachPeriodOfRepayment(date);
                        isSuccess = cashBookRecord.save();
                    } catch (Exception e) {
                    }

                } else if (rbHirePurchase.isChecked()) {
                    //分期还款   有多少期 就创建多少条记录  存储的是期数
                    String selectTerm = getSelectTerm();
                    // A term such as "12期" gives 12 from the text before "期"; text without that
                    // ending saves nothing, so "添加失败" is shown.
                    if (selectTerm.endsWith("期")) {
                        //多少期
                        int terms = Integer.valueOf(selectTerm.substring(0, selectTerm.indexOf("期")));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        int year = calendar.get(Calendar.YEAR);
                        //月份
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        //如果还款日小于当前日 则为下一个月的
                        if (repaymentDatePicker.getSelectedItem().intValue() < day) {
                            // In month 12 this gives 13; SimpleDateFormat is lenient by default,
                            // so Y/13/15 parses as the 15th of January of year Y+1.
                            month++;
                        }

                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

                        //保存分期还款记录
                        for (int i = 0; i < terms; i++) {
                            try {
                                cashBookRecord = new CashBookRecord();
                                cashBookRecord.setRepayment(false); //未还款
                                cashBookRecord.setCreditSide(etCrediteSide.getText().toString());
                                cashBookRecord.setPurpose(etPurpose.getText().toString());
                                cashBookRecord.setAmountOfRepaymentForEachPeriod(etAmountPayable.getText().toString());
                                cashBookRecord.setEarlyRemindDay(getSelectRemindingDay());
                                cashBookRecord.setRepaymentMethod(CashBookRecord.REPAYMENT_TYPE_BY_STAGES);  //1：一次性 2：分期
                                cashBookRecord.setTerms(selectTerm);
                                String dateStr = year + "/" + month + "/" + repaymentDatePicker.getSelectedItem().intValue();
                                Logger.e("date===" + dateStr);
                                Date date = format.parse(dateStr);
                                cashBookRecord.setId(System.currentTimeMillis());
                                cashBookRecord.setEachPeriodOfRepayment(date);  //拼装 ”2018/1/15“
                                // Each pass overwrites isSuccess, so after the loop it holds the
                                // result of the last save reached.
                                isSuccess = cashBookRecord.save();
                                month++;
                                // Wraps the month back into 1 to 12 and moves on to the next year,
                                // as in 13 becoming 1 of year+1.
                                if (month > 12) {
                                    month -= 12;
                                    year++;
                                }
                            } catch (Exception e) {
                                // A failure ends the loop; records already saved stay in the
                                // database.
                                break;
                            }
                        }
                    }
                }

                // The RefreshEvent is posted from the worker thread before the screen closes.
                if (isSuccess) {
                    //保存成功
                    EventBus.getDefault().post(new RefreshEvent());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("添加成功");
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("添加失败");
                        }
                    });

                }

            }
        }).start();
    }

    /**
     * Runs on the UI thread and writes the form values onto the record that came in with the
     * intent.
     */
    private void updateRecord() {
        // Every edit resets the record to not yet repaid.
        cashBookRecord.setRepayment(false); //未还款
        cashBookRecord.setCreditSide(etCrediteSide.getText().toString());
        cashBookRecord.setPurpose(etPurpose.getText().toString());
        cashBookRecord.setAmountOfRepaymentForEachPeriod(etAmountPayable.getText().toString());
        cashBookRecord.setEarlyRemindDay(getSelectRemindingDay());
        if (rbOneTimeRepaying.isChecked()) {
            cashBookRecord.setRepaymentMethod(CashBookRecord.REPAYMENT_TYPE_DISPOSABLE);  //1：一次性 2：分期
        } else if (rbHirePurchase.isChecked()) {
            cashBookRecord.setRepaymentMethod(CashBookRecord.REPAYMENT_TYPE_BY_STAGES);  //1：一次性 2：分期
            String selectTerm = getSelectTerm();
            cashBookRecord.setTerms(selectTerm);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String dateStr = tvPeriodOfRepaymentValue.getText().toString();
        // If the period text does not parse, for example while it still shows the placeholder, the
        // exception is swallowed and the record keeps its earlier date.
        try {
            Date date = format.parse(dateStr);
            cashBookRecord.setEachPeriodOfRepayment(date);
        } catch (Exception e) {
        }
        // Saves the record against the row whose id matches, using the same id that createRecord
        // set.
        if (cashBookRecord.saveOrUpdate(" id =" + cashBookRecord.getId())) {
            //修改成功
            EventBus.getDefault().post(new RefreshEvent());
            ToastUtil.showToast("修改成功");
            finish();
        } else {
            ToastUtil.showToast("修改失败");
        }
    }

    private void deleteRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes by id on a worker thread; the call returns the number of rows removed,
                // and only exactly one counts as success.
                int result = DataSupport.delete(CashBookRecord.class, cashBookRecord.getId());
                if (result == 1) {
                    //删除成功
                    EventBus.getDefault().post(new RefreshEvent());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("删除成功");
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("删除失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // One layout holds both the form and the detail view; initView looks up the views of both.
        return R.layout.activity_cover_cash_book;
    }

}
