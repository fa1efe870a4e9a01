/*
 * Polynomial over a GenericGF field, stored with the highest degree first, so index 0 holds the
 * leading term and the last index the constant. Every new array goes through the constructor,
 * which strips leading zeros, so only a zero polynomial has 0 at index 0. Coefficient products go
 * through field.b and sums through XOR or GenericGF.c. None of the methods writes to an existing
 * coefficient array, and operations on two polynomials require the same field.
 */
package unnamed;

import com.google.zxing.common.reedsolomon.GenericGF;

public final class GenericGFPoly {
    public final int[] coefficients;
    public final GenericGF field;

    /**
     * Rejects an empty array. An array longer than one that starts with 0 is copied from its first
     * nonzero entry, e.g. [0,0,5,1] becomes [5,1] of degree 1, and all zeros become [0]. Otherwise
     * the caller's array is kept without copying, so later writes to it change this polynomial.
     */
    public GenericGFPoly(GenericGF field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        } else {
            this.field = field;
            int coefficientsLength = coefficients.length;
            // Strip leading zero coefficients, keeping at least one
            if (coefficientsLength > 1 && coefficients[0] == 0) {
                int firstNonZero;
                for (firstNonZero = 1; firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0; ++firstNonZero) {
                    ;
                }

                if (firstNonZero == coefficientsLength) {
                    this.coefficients = new int[]{0};
                } else {
                    int[] trimmed = new int[coefficientsLength - firstNonZero];
                    this.coefficients = trimmed;
                    System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                }

            } else {
                this.coefficients = coefficients;
            }
        }
    }

    public int getDegree() {
        return this.coefficients.length - 1;
    }

    /**
     * Works as a zero test only because the constructor trims leading zeros, leaving a nonzero
     * entry at index 0 in any nonzero polynomial.
     */
    public boolean isZero() {
        return this.coefficients[0] == 0;
    }

    /**
     * Scales each coefficient through field.b; scalar 0 returns field.b() and scalar 1 returns
     * this same instance.
     */
    public GenericGFPoly multiply(int scalar) {
        if (scalar == 0) {
            return this.field.b();
        } else if (scalar == 1) {
            return this;
        } else {
            int size = this.coefficients.length;
            int[] product = new int[size];

            for(int i = 0; i < size; ++i) {
                product[i] = this.field.b(this.coefficients[i], scalar);
            }

            return new GenericGFPoly(this.field, product);
        }
    }

    /**
     * Scales by coefficient and shifts up by degree, because the array grows by degree trailing
     * zeros. For example, [3,1] with degree 2 gives four entries ending in 0,0, a polynomial of
     * degree 3. A negative degree throws, and coefficient 0 returns field.b().
     */
    public GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.b();
        } else {
            int size = this.coefficients.length;
            int[] product = new int[size + degree];

            for(int i = 0; i < size; ++i) {
                product[i] = this.field.b(this.coefficients[i], coefficient);
            }

            return new GenericGFPoly(this.field, product);
        }
    }

    /**
     * Prints terms from the highest degree down, skipping zero coefficients and joining them with
     * " + ". The coefficient shows as 1, a or a^n according to field.c, and is left out for a
     * coefficient of 1 above degree 0, so 1 at degree 3 prints just x^3.
     */
    public String toString() {
        StringBuilder result = new StringBuilder(this.getDegree() * 8);

        for(int degree = this.getDegree(); degree >= 0; --degree) {
            int coefficient = this.getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }

                if (degree == 0 || coefficient != 1) {
                    coefficient = this.field.c(coefficient);
                    if (coefficient == 0) {
                        result.append('1');
                    } else if (coefficient == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(coefficient);
                    }
                }

                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }

        return result.toString();
    }

    /**
     * Entry i of this and entry j of other combine through field.b and are XORed into
     * product[i+j], so lengths 3 and 2 give 4 entries, degree 3. Mismatched fields throw, and a
     * zero factor returns field.b().
     */
    public GenericGFPoly multiply(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (!this.isZero() && !other.isZero()) {
            int[] aCoefficients = this.coefficients;
            int aLength = aCoefficients.length;
            int[] bCoefficients = other.coefficients;
            int bLength = bCoefficients.length;
            int[] product = new int[aLength + bLength - 1];

            for(int i = 0; i < aLength; ++i) {
                int aCoeff = aCoefficients[i];

                for(int j = 0; j < bLength; ++j) {
                    product[i + j] ^= this.field.b(aCoeff, bCoefficients[j]);
                }
            }

            return new GenericGFPoly(this.field, product);
        } else {
            return this.field.b();
        }
    }

    /**
     * Aligns the arrays at their constant terms: the longer array's extra leading entries are
     * copied and the rest pair up through GenericGF.c. For example, lengths 4 and 2 copy entries 0
     * and 1 and combine entries 2 and 3 with the shorter array's 0 and 1. A zero operand returns
     * the other operand itself.
     */
    public GenericGFPoly addOrSubtract(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (this.isZero()) {
            return other;
        } else if (other.isZero()) {
            return this;
        } else {
            int[] ownCoefficients = this.coefficients;
            int[] largerCoefficients = other.coefficients;
            int[] smallerCoefficients = ownCoefficients;
            if (ownCoefficients.length > largerCoefficients.length) {
                smallerCoefficients = other.coefficients;
                largerCoefficients = this.coefficients;
            }

            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

            for(int i = lengthDiff; i < largerCoefficients.length; ++i) {
                sumDiff[i] = GenericGF.c(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
            }

            return new GenericGFPoly(this.field, sumDiff);
        }
    }

    /**
     * The index counts back from the end: for [5,1], degree 0 gives 1 and degree 1 gives 5; a
     * degree above getDegree or below 0 throws ArrayIndexOutOfBoundsException.
     */
    public int getCoefficient(int degree) {
        int[] coeffs = this.coefficients;
        return coeffs[coeffs.length - 1 - degree];
    }

    public int evaluateAt(int point) {
        int index = 0;
        // Point 0 needs no arithmetic, because every higher term vanishes and only the constant
        // term remains.
        if (point == 0) {
            return this.getCoefficient(0);
        } else {
            int next = 1;
            int size;
            int result;
            if (point == 1) {
                // At 1 the value is the sum of all coefficients
                int[] coeffs = this.coefficients;
                size = coeffs.length;

                for(result = 0; index < size; ++index) {
                    result = GenericGF.c(result, coeffs[index]);
                }

                return result;
            } else {
                // Horner's rule from the leading entry: for [a,b,c], each step multiplies the
                // running value by point through field.b and XORs in the next coefficient, ending
                // as ((a·p)^b)·p^c.
                result = this.coefficients[0];

                for(size = this.coefficients.length; next < size; ++next) {
                    result = this.field.b(point, result) ^ this.coefficients[next];
                }

                return result;
            }
        }
    }
}
