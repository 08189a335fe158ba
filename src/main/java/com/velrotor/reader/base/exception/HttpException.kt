package com.velrotor.reader.base.exception

import java.io.IOException

/** A request answered with an HTTP error status. */
class HttpException(val responseCode: Int, message: String) : IOException(message)
