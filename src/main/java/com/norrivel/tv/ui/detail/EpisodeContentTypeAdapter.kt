package com.norrivel.tv.ui.detail
