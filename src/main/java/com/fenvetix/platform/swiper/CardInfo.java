/*
 * Holds a bank card's account and holder identity for a swipe flow. It is filled either by copying
 * identity fields from an ICCardInfo, with source "2", or from a given account number, bank code
 * and identifier, with source "1". Both filling constructors set businessCode to "02102" and store
 * the keyboard choice.
 */
package com.fenvetix.platform.swiper;

import com.fenvetix.core.swiper.ICCardInfo;

public class CardInfo
{
  public String accountNo;
  public int accountType;
  public String bankCode;
  public String bankName;
  public String authState;
  public String businessCode;
  public String customerName;
  public String identification;
  public String identifier;
  public String identifierType;
  public String source;
  public String srcId;
  
  public CardInfo()
  {
  }
  
  public CardInfo(ICCardInfo info, SwipeDefine.SwipeKeyBoard keyBoard)
  {
    // Only identity fields are copied, so accountNo, bankCode and bankName stay null and
    // accountType stays 0.
    this.customerName = info.customerName;
    this.authState = info.authState;
    this.identifierType = info.identifierType;
    this.srcId = info.srcId;
    this.identification = info.identification;
    this.identifier = info.identifier;
    this.source = "2";
    this.keyBoard = keyBoard;
    this.businessCode = "02102";
  }
  
  public CardInfo(String accountNo, String bankCode, String identifier, SwipeDefine.SwipeKeyBoard keyBoard)
  {
    this.accountNo = accountNo;
    this.bankCode = bankCode;
    this.identifier = identifier;
    this.source = "1";
    this.keyBoard = keyBoard;
    this.businessCode = "02102";
  }
  
  public SwipeDefine.SwipeKeyBoard keyBoard;
  public boolean mobileInBank;
}
