/*
 * Binds one order row per match and lets the user mark a match as a dan with its check box, within
 * a limit. Each row shows the bean's league, a team text from JZQCBFCLass and the bean's remark,
 * and the check box mirrors bean.selected. Every click updates a single danCount shared by all
 * rows and passes the new count to danCountListener.
 */
package com.ralrolor.safelottery.custom_control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.jingcai.JZQCBFCLass;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;

/**
 * Order rows with a dan check box per match; list, inflater and danCountListener come from JCAdapter.
 */
public class JZJQSAdapter  extends  JCAdapter
{


  /**
   * Running count of dan matches across the whole list, seeded by the constructor.
   */
  int danCount=0;
  Context context;


  public JZJQSAdapter(Context context, ArrayList selectedCodes,LayoutInflater inflater,int danCount) {
    super(selectedCodes, inflater);
    this.context=context;
    this.danCount=danCount;
  }

  @Override
  public final View getView(final int position, View convertView)
  {
    final Object holder;
    if (convertView == null) {
      holder = new Holder();
      convertView = inflater.inflate(R.layout.zch_bdqc_order_item, null);
      ((Holder)holder).noText = ((TextView)convertView.findViewById(R.id.no_text));
      ((Holder)holder).teamText = ((TextView)convertView.findViewById(R.id.team_text));
      ((Holder)holder).betText = ((TextView)convertView.findViewById(R.id.touzhu_text));
      ((Holder)holder).danCheckBox = ((CheckBox)convertView.findViewById(R.id.dan_text));
      convertView.setTag(holder);
    }
    else {
      holder = (Holder)convertView.getTag();
    }
    // size is the number of matches; the click handler uses it so that at least one match always
    // stays out of the dan set.
    final JCBDBean bean = ((JCBDBean)list.get(position));
    final int size=list.size();
      ((Holder)holder).noText.setText(bean.league);
    ((Holder)holder).teamText.setText(JZQCBFCLass.makeUpNewText(bean.guestTeam, bean.matchTime));
    ((Holder)holder).betText.setText(bean.remark);
    ((Holder)holder).danCheckBox.setChecked(bean.selected);

    // 添加点击事件
    ((Holder)holder).danCheckBox.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        new StringBuilder("danCount:").append(danCount);
        LogUtil.log();

        // A CheckBox has already toggled by the time onClick runs, so an unchecked box means the
        // user cleared the dan, and the count drops by one.
        if (!((JZJQSAdapter.Holder)holder).danCheckBox.isChecked()) {
          danCount -=1;
          bean.selected=false;
          if(danCountListener!=null)
            danCountListener.onDanCountChanged(danCount);
        }
        else if (danCount < 3) {
          // A new dan is accepted only while the count is below both 3 and size - 1. For example,
          // with 3 matches at most 2 can be dan, and with 10 matches at most 3. A refused check is
          // undone and a toast is shown.
          if (danCount < size - 1) {
            danCount += 1;
            bean.selected=true;
            if(danCountListener!=null)
              danCountListener.onDanCountChanged(danCount);
          }
          else {
            bean.selected=false;
             ToastUtil.showToast(context,"设胆已达上限");
              ((Holder)holder).danCheckBox.setChecked(false);
          }
        }
        else {
          bean.selected=false;
           ToastUtil.showToast(context,"设胆已达上限");
          ((Holder)holder).danCheckBox.setChecked(false);
        }
      }
    });
    return convertView;
  }

  class Holder {
    TextView noText;
    TextView teamText;
    TextView betText;
    CheckBox danCheckBox;
  }

}
