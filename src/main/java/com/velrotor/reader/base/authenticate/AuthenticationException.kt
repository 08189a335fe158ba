package com.velrotor.reader.base.authenticate

/** The sign-in server refused: the user may not open the edition or content. */
class AuthenticationException(message: String?) : Exception(message)
