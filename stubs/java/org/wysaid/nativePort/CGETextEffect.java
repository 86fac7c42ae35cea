// Stand-in for wysaid's CGE engine text effect (libCGE) (not available): animated text lines drawn over
// a video frame. Keeps the configuration and, for the time it is moved to, which lines are on screen
// and how far each has progressed; render(fbo) records the target but draws nothing (no GL engine).
package org.wysaid.nativePort;

import java.util.ArrayList;
import java.util.List;

public class CGETextEffect {

  /** One line of text, shown from startTime for duration (milliseconds). */
  public static class TextLine {
    public String text;
    public float startTime;
    public float duration;
    public int color;
  }

  public static class EffectConfig {
    public TextLine[] textLines;
    public int effectType;
    public int width;
    public int height;
    /** Length of the effect in milliseconds. */
    public float totalTime;
  }

  private final TextLine[] lines;
  private final int effectType;
  private final int width;
  private final int height;
  private final float totalTime;
  private int backgroundColor;
  private float currentTime;
  private final List<TextLine> visibleLines = new ArrayList<>();
  private final List<Float> lineProgress = new ArrayList<>();
  private int lastTargetFbo = -1;
  private boolean released;

  private CGETextEffect(EffectConfig config) {
    lines = config.textLines == null ? new TextLine[0] : config.textLines.clone();
    effectType = config.effectType;
    width = config.width;
    height = config.height;
    totalTime = Math.max(0f, config.totalTime);
  }

  /** Null for a missing config or one without a positive size. */
  public static CGETextEffect createWithConfig(EffectConfig config) {
    if (config == null || config.width <= 0 || config.height <= 0) {
      return null;
    }
    return new CGETextEffect(config);
  }

  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }

  /** Moves the effect to timeMs (clamped to 0..totalTime) and works out the lines shown then. */
  public void updateTo(float timeMs) {
    if (released) {
      return;
    }
    float t = Math.max(0f, totalTime > 0 ? Math.min(timeMs, totalTime) : timeMs);
    currentTime = t;
    visibleLines.clear();
    lineProgress.clear();
    for (TextLine line : lines) {
      if (line == null) {
        continue;
      }
      float end = line.startTime + line.duration;
      if (t >= line.startTime && t < end) {
        visibleLines.add(line);
        lineProgress.add(line.duration > 0 ? (t - line.startTime) / line.duration : 1f);
      }
    }
  }

  public void render(int fbo) {
    if (released) {
      return;
    }
    lastTargetFbo = fbo;
  }

  public void release() {
    released = true;
    visibleLines.clear();
    lineProgress.clear();
  }
}
