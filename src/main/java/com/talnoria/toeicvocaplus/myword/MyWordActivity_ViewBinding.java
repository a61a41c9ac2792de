/*
 * Connects a MyWordActivity to its layout. It fills in the listView field and gives each of six
 * buttons a click listener that calls the matching activity method, and unbind undoes all of this.
 * The one-argument constructor searches the window's decor view, so it has to run after
 * setContentView. The button views are kept in fields only so that unbind can detach their
 * listeners.
 */
package com.talnoria.toeicvocaplus.myword;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnoria.toeicvocaplus.R;

public class MyWordActivity_ViewBinding implements Unbinder {

  private MyWordActivity target;
  private View backView;
  private View deleteView;
  private View selectAllView;
  private View deselectAllView;
  private View studyView;
  private View testView;

  public MyWordActivity_ViewBinding(MyWordActivity myWordActivity) {
    this(myWordActivity, myWordActivity.getWindow().getDecorView());
  }

  public MyWordActivity_ViewBinding(final MyWordActivity target, View source) {
    this.target = target;

    // The findRequired calls throw when an id is missing or has the wrong type, and the message
    // names the field or method. A layout without one of these ids therefore fails here, at bind
    // time, rather than later on a click.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'",
        ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.backImgBtn, "method 'clickBack'");
    backView = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a quick double tap does not open two dialogs or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'clickDelete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSelectAll, "method 'clickSelectAll'");
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDeselectAll, "method 'clickDeselectAll'");
    deselectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeselectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStudy, "method 'clickStudy'");
    studyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStudy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTest, "method 'clickTest'");
    testView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTest();
      }
    });
  }

  @Override
  public void unbind() {
    MyWordActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the view field and detaches every listener. Each anonymous listener holds target, so
    // detaching them releases the activity.
    target.listView = null;

    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deselectAllView.setOnClickListener(null);
    deselectAllView = null;
    studyView.setOnClickListener(null);
    studyView = null;
    testView.setOnClickListener(null);
    testView = null;
  }
}
