package com.SyleNex.lessons.slides.templates;

/**
 * Names the "SpecialTemplate" template of lesson.json: such a slide is not built from its data
 * but from a compiled slide class (see CASlideLoader.getBuiltInSlide), so only the name is used.
 */
public final class SpecialTemplate {
    private SpecialTemplate() {
    }
}
