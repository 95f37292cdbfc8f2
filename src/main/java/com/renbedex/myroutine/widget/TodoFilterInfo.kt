package com.renbedex.myroutine.widget

/**
 * Chooses which entries are listed: all of them, only routines, or only to-dos.
 */
enum class TodoFilterInfo {
    ALL,
    ROUTINE_ONLY,
    TODO_ONLY
}
