#!/bin/sh
# Leaves a trace in its working folder.
date > ran.txt
