/*
 * Serializable value holding one tracking string; equality compares that string only.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

data class Ad(val tracking: String) : Serializable
