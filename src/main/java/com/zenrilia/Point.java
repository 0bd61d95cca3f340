/*
 * Immutable float point with value equality and an order that sorts by y first and then by x. The
 * fields are set only in the constructors, and the no-argument constructor gives the origin.
 */
package com.zenrilia;

/**
 * A Point represents a location on a Cartesian plane (x,y). 
 */
public class Point implements Comparable<Point> {
    private float x, y;

    public Point() {
        x = 0f;
        y = 0f;
    }

    /**
     * @param x the x-coordinate
     * @param y the y-coordinate
     */ 
    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** @return the x-coordinate of the point */
    public float getX() { return x; }

    /** @return the y-coordinate of the point */
    public float getY() { return y; }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof Point)) return false;
        Point otherPoint = (Point)other;
        // Coordinates are compared exactly, with no tolerance.
        return x == otherPoint.x && y == otherPoint.y;
    }

    @Override
    public String toString() {
        return String.format("%f,%f", x, y);
    }
    
    @Override
    public int hashCode() {
    	// Example: the origin (0, 0) has Float hashes 0 and 0, so it hashes to (0 + 0 + 149) * 149
    	// = 22201. Adding 0f turns -0f into 0f, which equals counts as the same coordinate.
    	return (new Float(x + 0f).hashCode() + new Float(y + 0f).hashCode()*149 + 149)*149;
    }
    
    /**
     * Order on points is as follows:
     * is smaller if and only if one of
     * y is smaller OR
     * y is identical and x is smaller.
     */
    @Override
    public int compareTo(Point other) {   	  
          
      // Example: (5, 1) versus (0, 2) returns -1, because y is compared first. If either y is NaN,
      // neither < test holds and the order falls through to x.
      if(this.y < other.y) return -1;
      else if(other.y < this.y) return 1;
      else if(this.x < other.x) return -1;
      else if(other.x < this.x) return 1;
      else return 0;     
      
    }
    
    
}
