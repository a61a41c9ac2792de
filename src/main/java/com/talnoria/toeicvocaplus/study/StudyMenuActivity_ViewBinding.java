/*
 * Binds the activity's list field and connects the back, guide and guide-close buttons to
 * clickBack, clickGuide and clickCloseGuide through debouncing click listeners. The three button
 * views are kept so that unbind can detach their listeners and drop both the views and the target.
 */
package com.talnoria.toeicvocaplus.study;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnoria.toeicvocaplus.R;

public class StudyMenuActivity_ViewBinding implements Unbinder {
    private StudyMenuActivity target;

    private View backImgBtnView;
    private View guideImgBtnView;
    private View guideCloseBtnView;

    public StudyMenuActivity_ViewBinding(StudyMenuActivity target) {
        // With no explicit root, views are looked up from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public StudyMenuActivity_ViewBinding(final StudyMenuActivity target, View source) {
        this.target = target;

        View view;
        // The required-view helpers fail with the quoted description if the id is not in the
        // layout.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.backImgBtn, "method 'clickBack'");
        backImgBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.guideImgBtn, "method 'clickGuide'");
        guideImgBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGuide();
            }
        });
        view = Utils.findRequiredView(source, R.id.guideCloseBtn, "method 'clickCloseGuide'");
        guideCloseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCloseGuide();
            }
        });
    }

    @Override
    public void unbind() {
        StudyMenuActivity target = this.target;
        // The target is cleared on the first call, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;

        backImgBtnView.setOnClickListener(null);
        backImgBtnView = null;
        guideImgBtnView.setOnClickListener(null);
        guideImgBtnView = null;
        guideCloseBtnView.setOnClickListener(null);
        guideCloseBtnView = null;
    }
}
