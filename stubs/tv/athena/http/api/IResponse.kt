// Stand-in for the tv.athena HTTP service's reply: the JSON body parsed into the API method's type.
package tv.athena.http.api

interface IResponse<T> {
    /** Null when the body was empty. */
    val result: T?
}
