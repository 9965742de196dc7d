package com.norterix.entity.model;

/** A tag of a home component commodity. */
public class CommodityTag {
}
