package com.zentalix.dofun8.model

/**
 * Answer of a collect/uncollect call. Callers only check that it is present, so it has no fields.
 */
class ArticleCollectDto
