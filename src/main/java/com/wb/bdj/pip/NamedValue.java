package com.wb.bdj.pip;

/**
 * Name and value pair.
 */
class NamedValue {
    final String name;
    String value;

    /**
     * The name is final. The value can be reassigned within the package.
     */
    NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

}
