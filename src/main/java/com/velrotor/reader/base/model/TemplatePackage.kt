package com.velrotor.reader.base.model

import java.io.Serializable

/** A downloaded package of article templates for a customer. */
data class TemplatePackage(val customer: String, val name: String, val version: String, val url: String) : Serializable
