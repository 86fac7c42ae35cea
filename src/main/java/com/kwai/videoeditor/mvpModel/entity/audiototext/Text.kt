/*
 * Pairs one Sentence with the list of Word entries inside it.
 */
package com.kwai.videoeditor.mvpModel.entity.audiototext

import java.io.Serializable

data class Text(val sentence: Sentence, val wordList: List<Word>) : Serializable
