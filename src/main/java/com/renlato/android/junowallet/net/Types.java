/*
 * Groups three public enums: result codes that separate success from parser, network, filesystem
 * and general failures; identifiers for external providers and request kinds; and HTTP request
 * methods.
 */
package com.renlato.android.junowallet.net;

public class Types {
    public enum ResultCode {
        RESPONSE_SUCCESS,
        RESPONSE_FAILURE,
        PARSER_FAILURE,
        NETWORK_ERROR,
        GENERAL_FAILURE,
        FILESYSTEM_ERROR
    }

    public enum ProviderType {
        YUMEOFFERS,
        HASOFFERS_FIND,
        HASOFFERS_TRACKING,
        KLIKPUSH_GET_FEATURED_TRACKS,
        KLIKPUSH_GET_FEATURED_TRACKS_LIST,
        KLICKPUSH_CREATEUSER,
        KLICKPUSH_DELETE_TRACK,
        MYSTERY_CREDITS,
        REWARDING_TV_URL,

    }

    public enum HttpMethod2 {

        POST,
        GET,
        DELETE,
        PUT,
    }
}
