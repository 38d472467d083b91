/*
 * Builds Android views for draw results and bet tickets, chosen by lottery code string. In raw
 * results "a" separates entries, "#" separates a number group from what follows, and "," separates
 * numbers. The view methods clear or fill a LinearLayout and hand the drawing to a per-lottery
 * parser class; the two private row builders fall back to a plain comma-split ball row.
 * splitByLottery turns a result into fixed-size slot arrays for the ticket views. Codes "300" and
 * "303" get their own numbered per-match rows with dashed dividers.
 */
package com.ralrolor.safelottery.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.CZViewResultPageBean;
import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.result.parser.BDJCLotteryParser;
import com.ralrolor.safelottery.result.parser.CZ14LotteryParser;
import com.ralrolor.safelottery.result.parser.DltLotteryParser;
import com.ralrolor.safelottery.result.parser.Kl8LotteryParser;
import com.ralrolor.safelottery.result.parser.PksLotteryParser;
import com.ralrolor.safelottery.result.parser.Pl3LotteryParser;
import com.ralrolor.safelottery.result.parser.Pl5LotteryParser;
import com.ralrolor.safelottery.result.parser.QlcLotteryParser;
import com.ralrolor.safelottery.result.parser.SscLotteryParser;
import com.ralrolor.safelottery.result.parser.SsqLotteryParser;
import com.ralrolor.safelottery.result.parser.SyxwLotteryParser;
import com.ralrolor.safelottery.setttings.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LotteryResultUtils {

  /**
   * Draws one row per "a"-separated entry. Rows are compared against selectedNumbers when it is
   * non-null and show the numbers alone otherwise. A rawResult without "a" yields a single row and
   * no divider.
   */
  public static void addResultViews(Context context, LinearLayout parent, String lotteryId, String rawResult, String[] selectedNumbers, boolean showCheckbox, String variant) {
    parent.removeAllViews();
    if (rawResult.contains("a")) {
      String[] segments = rawResult.split("a");
      // Without showCheckbox only the first two segments are drawn, so the split must give at
      // least two; with it every segment is drawn. For "1,2a3,4a5,6" that means two rows versus
      // three.
      int limit = showCheckbox ? segments.length : 2;
      if (selectedNumbers != null) {
        for (int j = 0; j < limit; j++) {
          parent.addView(createResultView(context, lotteryId, segments[j], selectedNumbers, variant));
          // With showCheckbox off, one line follows the first row. With it on, a line goes between
          // each pair of rows and none after the last.
          if (!showCheckbox && j == 0)
            parent.addView(ViewUtils.createDashedLine(context));
          else if (showCheckbox && j < limit - 1)
            parent.addView(ViewUtils.createDashedLine(context));
        }
      } else {
        for (int j = 0; j < limit; j++) {
          parent.addView(createTextResultView(context, lotteryId, segments[j], variant));
          if (!showCheckbox && j == 0)
            parent.addView(ViewUtils.createDashedLine(context));
          else if (showCheckbox && j < limit - 1)
            parent.addView(ViewUtils.createDashedLine(context));
        }
      }
    } else {
      if (selectedNumbers != null) {
        parent.addView(createResultView(context, lotteryId, rawResult, selectedNumbers, variant));
      } else {
        parent.addView(createTextResultView(context, lotteryId, rawResult, variant));
      }
    }
  }

  /**
   * Counts "a"-separated entries as text, so "1,2a3,4" gives "2". String.split drops trailing
   * empty pieces, so "1,2a" gives "1", and null or empty input gives "".
   */
  public static String countSegments(String userAnswer) {
    return TextUtils.isEmpty(userAnswer) ? "" : userAnswer.split("a").length + "";
  }

  /**
   * "109" and "110" share the Pl5 builder and "300" and "303" the CZ14 one. "107" and every
   * unlisted code use the Syxw builder. lotteryId must be non-null because equals is called on it.
   */
  public static void addResultView(Context context, LinearLayout container, String lotteryId, String[] result) {
    container.removeAllViews();
    if (lotteryId.equals("001")) {
      container.addView(SsqLotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("107")) {
      container.addView(SyxwLotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("113")) {
      container.addView(DltLotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("016")) {
      container.addView(Kl8LotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("006")) {
      container.addView(SscLotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("004")) {
      container.addView(QlcLotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("017")) {
      container.addView(PksLotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("109")) {
      container.addView(Pl5LotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("110")) {
      container.addView(Pl5LotteryParser.buildTicketView(context, result));
    } else if (lotteryId.equals("300") || lotteryId.equals("303")) {
      container.addView(CZ14LotteryParser.buildTicketView(context, result));
    } else {
      container.addView(SyxwLotteryParser.buildTicketView(context, result));
    }
  }

  /**
   * splitByLottery returns null for an empty result or one containing "-", and that null reaches
   * the builder unchanged.
   */
  public static void addParsedResultView(Context context, LinearLayout container, String lotteryId, String rawResult) {
    String[] result = splitByLottery(lotteryId, rawResult);
    addResultView(context, container, lotteryId, result);
  }

  /**
   * Uses the same code dispatch as createTextResultView, but each parser also receives
   * selectedNumbers. variant is passed only for "107", "006", "108" and "002".
   */
  private static AutoWrapView createResultView(Context context, String lotteryId, String rawResult, String[] selectedNumbers, String variant) {
    AutoWrapView wrapView = ViewUtils.createAgentSchemeLayout(context);
    if (lotteryId.equals("001")) {
      SsqLotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else if (lotteryId.equals("113")) {
      DltLotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else if (lotteryId.equals("107")) {
      SyxwLotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers, variant);
    } else if (lotteryId.equals("016")) {
      Kl8LotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else if (lotteryId.equals("006")) {
      SscLotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers, variant);
    } else if (lotteryId.equals("108") || lotteryId.equals("002")) {
      Pl3LotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers, variant);
    } else if (lotteryId.equals("004")) {
      QlcLotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else if (lotteryId.equals("017")) {
      PksLotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else if (lotteryId.equals("109")) {
      Pl5LotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else if (lotteryId.equals("110")) {
      Pl5LotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else if (lotteryId.equals("300") || lotteryId.equals("303")) {
      CZ14LotteryParser.fillMatchedView(context, wrapView, rawResult, selectedNumbers);
    } else {
      // The fallback compares by position: a ball equal to selectedNumbers[j] passes "red" as the
      // third createBall argument, and others pass it as the fourth. parseRedBalls returns null
      // for "" or text with "-", and selectedNumbers must be at least as long as the split.
      HashMap map = parseRedBalls(rawResult);
      String[] reds = (String[]) map.get("red");
      for (int j = 0; j < reds.length; j++) {
        if (selectedNumbers[j].equals(reds[j])) {
          wrapView.addView(ViewUtils.createBall(context, reds[j], "red", ""));
        } else {
          wrapView.addView(ViewUtils.createBall(context, reds[j], "", "red"));
        }
      }
    }
    return wrapView;
  }

  /**
   * Left-pads one-character text with "0", so "7" becomes "07" while "12" stays as it is. Null and
   * "" both become "", never null.
   */
  public static String padWithZero(String src) {
    if (src != null && !src.equals("")) {
      String zero = "0";
      if (src.length() < 2) {
        src = zero + src;
      } 
    } else {
      src = "";
    } 
    return src;
  }

  /**
   * Only "006" receives variant here. The fallback draws every comma-separated number with the
   * same style and no comparison.
   */
  private static AutoWrapView createTextResultView(Context context, String lotteryId, String rawResult, String variant) {
    AutoWrapView gridLayout = ViewUtils.createAgentSchemeLayout(context);
    if (lotteryId.equals("001")) {
      SsqLotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("113")) {
      DltLotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("107")) {
      SyxwLotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("016")) {
      Kl8LotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("006")) {
      SscLotteryParser.fillResultView(context, gridLayout, rawResult, variant);
    } else if (lotteryId.equals("108") || lotteryId.equals("002")) {
      Pl3LotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("004")) {
      QlcLotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("017")) {
      PksLotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("109")) {
      Pl5LotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("110")) {
      Pl5LotteryParser.fillResultView(context, gridLayout, rawResult);
    } else if (lotteryId.equals("300") || lotteryId.equals("303")) {
      CZ14LotteryParser.fillResultView(context, gridLayout, rawResult);
    } else {
      HashMap map = parseRedBalls(rawResult);
      String[] reds = (String[]) map.get("red");
      for (int j = 0; j < reds.length; j++) {
        gridLayout.addView(ViewUtils.createBall(context, reds[j], "", "red"));
      }
    }
    return gridLayout;
  }

  /**
   * Returns null for "" or any text containing "-"; otherwise returns a map whose only key, "red",
   * holds the comma-split numbers.
   */
  private static HashMap parseRedBalls(String result) {
    if (result.contains("-") || result.equals("")) {
      return null;
    }
    HashMap map = new HashMap();
    String[] redSplit = result.split(",");
    map.put("red", redSplit);
    return map;
  }

  /**
   * Returns null for "" or text containing "-". Otherwise "001", "004", "113" and "016" get
   * fixed-size slot arrays, and any other code gets a plain comma split.
   */
  public static String[] splitByLottery(String lotteryId, String result) {
    if (result.contains("-") || result.equals("")) {
      return null;
    }
    String[] ticketMode;
    if (lotteryId.equals("001")) {
      ticketMode = new String[] { "", "", "", "", "", "", "" };
      String[] parts = result.split("\\#");
      // Needs exactly one "#": "01,02,03,04,05,06#07" fills slots 0–5 and puts "07" in slot 6.
      // Without it all seven slots stay "". More than six numbers before "#" throws
      // ArrayIndexOutOfBoundsException.
      if (parts.length == 2) {
        String[] reds = parts[0].toString().split(",");
        for (int k = 0; k < reds.length; k++) {
          ticketMode[k] = reds[k];
        }
        ticketMode[6] = parts[1];
      }
      return ticketMode;
    } 
    if (lotteryId.equals("004")) {
      ticketMode = new String[] { "", "", "", "", "", "", "", "" };
      String[] parts = result.split("\\#");
      if (parts.length == 2) {
        String[] reds = parts[0].toString().split(",");
        for (int k = 0; k < reds.length; k++) {
          ticketMode[k] = reds[k];
        }
        ticketMode[7] = parts[1];
        return ticketMode;
      }
      // Without a single "#", the comma split of the first part still fills the slots, and slot 7
      // stays "".
      String[] reds = parts[0].toString().split(",");
      for (int k = 0; k < reds.length; k++) {
        ticketMode[k] = reds[k];
      }
      return ticketMode;
    } 
    if (lotteryId.equals("113")) {
      ticketMode = new String[] { "", "", "", "", "", "", "" };
      String[] parts = result.split("\\#");
      String[] reds;

      if (parts.length == 2) {
        reds = parts[0].toString().split(",");
        for (int k = 0; k < reds.length; k++) {
          ticketMode[k] = reds[k];
        }
        // The part after "#" must hold two comma-separated numbers, which go to slots 5 and 6. For
        // "01,02,03,04,05#06,07", slots 0–4 take the first five.
        String[] blues = parts[1].toString().split(",");
        ticketMode[5] = blues[0];
        ticketMode[6] = blues[1];
      }
      return ticketMode;
    } 
    if (lotteryId.equals("016")) {
      // Slots made with new start as null, not "". Numbers before "#" fill from slot 0 and the
      // text after it goes to slot 20; without a single "#" every slot stays null.
      ticketMode = new String[21];
      String[] parts = result.split("\\#");
      if (parts.length == 2) {
        String[] reds = parts[0].toString().split(",");
        for (int k = 0; k < reds.length; k++) {
          ticketMode[k] = reds[k];
        }
        ticketMode[20] = parts[1];
      }
      return ticketMode;
    } 
    if (lotteryId.equals("001")) {
      ticketMode = new String[] { "", "", "", "", "", "", "", "" };
      String[] parts = result.split("\\#");
      if (parts.length == 2) {
        String[] reds = parts[0].toString().split(",");
        for (int k = 0; k < reds.length; k++) {
          ticketMode[k] = reds[k];
        }
        ticketMode[7] = parts[1];
      }
      return ticketMode;
    } 
    // Any other code, including "107" and "006", gets the plain comma split.
    return result.split(",");
  }

  /**
   * Appends to parent without clearing it. For "300" and "303" each page becomes a numbered row,
   * with a dashed line before every row but the first. Other codes get one BDJCLotteryParser view
   * per page, added in the loop's update clause.
   */
  public static void addResultPages(Context context, LinearLayout parent, String lotteryId, ArrayList pages, boolean checkable, String info) {
    try {
      if (lotteryId.equals("300") || lotteryId.equals("303")) {
        int pos = 0;
        for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
          CZViewResultPageBean pageBean = (CZViewResultPageBean) iterator.next();
          if (pos > 0)
            parent.addView(ViewUtils.createDashedLine(context));
          pos++;
          parent.addView(createDanItemView(context, pageBean, pos - 1, checkable));
        }
      } else {
        for (Iterator iterator1 = pages.iterator(); iterator1.hasNext(); parent.addView(BDJCLotteryParser.buildResultPageView(context, (CZViewResultPageBean) iterator1.next(), lotteryId, info)));
      }
    } catch (Exception e) {
      // Any exception, including the RuntimeException from createDanItemView, ends the loop and is
      // not rethrown. Rows added before it stay in parent.
      boolean flag = Settings.DEBUG;
    } 
  }

  /**
   * Draws the comma-separated options with a "," separator ball between them. For picked "1" and
   * result "3,1,0" only "1" passes "red" and the rest pass "blue".
   */
  private static void addBallViews(Context context, LinearLayout parent, String picked, String result) {
    String[] reds = result.split(",");
    for (int i = 0; i < reds.length; i++) {
      if (i > 0) {
        parent.addView(ViewUtils.createResultBall(context, ",", "split", "blue"));
      }
      if (reds[i].equals(picked)) {
        parent.addView(ViewUtils.createResultBall(context, reds[i], "", "red"));
      } else {
        parent.addView(ViewUtils.createResultBall(context, reds[i], "", "blue"));
      }
    }
  }

  /**
   * addBallViews gets item.result as the value to compare and item.betOptions as the options to
   * draw. The row label is pos + 1, so the first page reads "1".
   */
  private static LinearLayout createDanItemView(Context context, CZViewResultPageBean item, int pos, boolean showCheckbox) {
    LinearLayout rootView = null;
    try {
      // Any exception is passed on to the caller, so no partly filled row is returned.
      rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zch_cz_has_dan_listview_item, null);
      TextView tvNum = (TextView) rootView.findViewById(R.id.changci);
      TextView tvLeague = (TextView) rootView.findViewById(R.id.duizhang);
      TextView tvResult = (TextView) rootView.findViewById(R.id.caiguo);
      LinearLayout llResult = (LinearLayout) rootView.findViewById(R.id.touzhu);
      CheckBox cbDan = (CheckBox) rootView.findViewById(R.id.danma);
      View viewWrapper = rootView.findViewById(R.id.danma_layout);

      tvNum.setText(pos + 1 + "");
      tvLeague.setText(item.homeTeam + item.vsText + item.guestTeam);
      tvResult.setText(item.result);
      addBallViews(context, llResult, item.result, item.betOptions);
      if (showCheckbox) {
        viewWrapper.setVisibility(View.VISIBLE);
        // The checkbox is shown only when item.isDan is true, and then it is always checked.
        // Without showCheckbox the whole wrapper is hidden.
        if (item.isDan) {
          cbDan.setVisibility(View.VISIBLE);
          cbDan.setChecked(item.isDan);
        } else
          cbDan.setVisibility(View.GONE);
      } else
        viewWrapper.setVisibility(View.GONE);
    } catch (Exception e) {
      boolean flag = Settings.DEBUG;
      throw new RuntimeException(e);
    }
    return rootView;
  }
}
