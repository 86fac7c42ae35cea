/*
 * Enum of launch modes in protobuf style, where each constant carries its wire number and
 * UNRECOGNIZED holds -1 for numbers outside the known set.
 */
package com.kwai.flutter.channel.proto;

import com.google.protobuf.Internal;

/**
 * <pre>
 * 启动模式
 * </pre>
 */
public enum LaunchMode implements Internal.EnumLite {
  /**
   * <pre>
   * 默认模式：打开主页
   * </pre>
   *
   * <code>DEFAULT = 0;</code>
   */
  DEFAULT(0),
  /**
   * <pre>
   * 预览模式
   * </pre>
   *
   * <code>PREVIEW = 1;</code>
   */
  PREVIEW(1),
  /**
   * <pre>
   * 模板详情模式：进入模板预览
   * </pre>
   *
   * <code>TEMPLATE_DETAIL = 2;</code>
   */
  TEMPLATE_DETAIL(2),
  UNRECOGNIZED(-1),
  ;

  private final int value;

  /**
   * Returns the stored wire number, including -1 for UNRECOGNIZED.
   */
  @Override
  public final int getNumber() {
    return value;
  }

  private static final Internal.EnumLiteMap<
      LaunchMode> valueMap =
          new Internal.EnumLiteMap<LaunchMode>() {
            // Scans values() in order and skips UNRECOGNIZED, so looking up -1 returns null, as
            // does any unknown number such as 3.
            public LaunchMode findValueByNumber(int number) {
              for (LaunchMode item : values()) {
                if (item.value == number && item != UNRECOGNIZED) {
                  return item;
                }
              }
              return null;
            }
	  };

  LaunchMode(int value) {
    this.value = value;
  }
}
