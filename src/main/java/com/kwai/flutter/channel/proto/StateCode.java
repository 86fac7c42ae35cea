package com.kwai.flutter.channel.proto;

import com.google.protobuf.Internal;

/**
 * <pre>
 * 状态码
 * </pre>
 */
public enum StateCode implements Internal.EnumLite {
  /**
   * <pre>
   * 进度
   * </pre>
   *
   * <code>PROGRESS = 0;</code>
   */
  PROGRESS(0),
  /**
   * <pre>
   * 完成
   * </pre>
   *
   * <code>FINISH = 1;</code>
   */
  FINISH(1),
  /**
   * <pre>
   * 取消
   * </pre>
   *
   * <code>CANCEL = 2;</code>
   */
  CANCEL(2),
  /**
   * <pre>
   * 出错
   * </pre>
   *
   * <code>ERROR = 3;</code>
   */
  ERROR(3),
  UNRECOGNIZED(-1),
  ;

  private final int value;

  /**
   * Gives each constant's fixed number: PROGRESS is 0, FINISH 1, CANCEL 2, ERROR 3, and
   * UNRECOGNIZED is -1.
   */
  @Override
  public final int getNumber() {
    return value;
  }

  private static final Internal.EnumLiteMap<
      StateCode> valueMap =
          new Internal.EnumLiteMap<StateCode>() {
            public StateCode findValueByNumber(int number) {
              for (StateCode item : values()) {
                if (item.value == number && item != UNRECOGNIZED) {
                  return item;
                }
              }
              return null;
            }
	  };

  StateCode(int value) {
    this.value = value;
  }
}
