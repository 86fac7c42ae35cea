/*
 * Response shape that carries only a result string.
 */
package com.kwai.videoeditor.mvpModel.network;

import java.io.Serializable;

public class EmptyResponse implements Serializable {

  public String result;

}
