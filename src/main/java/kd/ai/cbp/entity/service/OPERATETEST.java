/*
 * Declares two constants that have no fields, methods or paths.
 */
package kd.ai.cbp.entity.service;

public enum  OPERATETEST {

    TEST_,
    TEST_1

}
