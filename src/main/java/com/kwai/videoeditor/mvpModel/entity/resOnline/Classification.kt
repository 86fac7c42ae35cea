/*
 * Data record holding a nullable id and a nullable name.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

data class Classification(val id: String?, val name: String?) {

}
