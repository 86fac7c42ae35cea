package com.kwai.filter.resourceloader;

/**
 * Exception for resource load.
 */
public class LoadException extends Exception {
  /**
   * Checked exception, so callers must catch or declare it. It carries only a message.
   */
  public LoadException(String message) {
    super(message);
  }
}
